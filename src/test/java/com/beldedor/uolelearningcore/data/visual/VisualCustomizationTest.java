package com.beldedor.uolelearningcore.data.visual;

import android.app.Application;

import com.beldedor.uolelearningcore.activities.LoginActivity;
import com.beldedor.uolelearningcore.tools.PictureUtil;

import android.widget.ImageView;

import com.beldedor.uolelearningcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertTrue;

/** The branding files the settings name are fetched at start and kept where the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class VisualCustomizationTest {

    private static final String LOGIN_BACKGROUND = "http://localhost:18080/files/login_phone.png";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.get().reset();
    }

    @Test
    public void startFetchesTheImagesAndCssTheSettingsName() {
        LoginActivity login = Flows.start(LoginActivity.class, null);
        ImageView background = (ImageView) login.findViewById(R.id.img_login_background);
        Ui.waitUntil("the login background shown", () -> background.getDrawable() != null);
        VisualCustomization look = VisualCustomization.getInstance(app);

        Ui.waitUntil("the branding files", () -> look.getCSSFileContent().contains("font-family")
                && new File(look.getImagesPath("logo_sub").substring("file://".length())).length() > 0
                && new File(look.getImagesPath("navigationbar_separator").substring("file://".length())).length() > 0
                && PictureUtil.getPicturePath(app, LOGIN_BACKGROUND) != null
                && new File(PictureUtil.getPicturePath(app, LOGIN_BACKGROUND)).length() > 0);
        // The property names the image, the settings the place it comes from.
        assertTrue(look.getImagesPath(look.getValueForProperty("logo_sub_image")).endsWith("/logo_sub.png"));
    }
}
