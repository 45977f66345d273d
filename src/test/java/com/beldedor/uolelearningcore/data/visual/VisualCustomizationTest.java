/*
 * Checks that the branding named by the backend's settings reaches the screens. Starting the login
 * screen makes the app fetch the CSS and images into local files. The login button, the user field
 * and the first menu label are then drawn in the text colour the backend defines for their
 * properties. Each test first resets the shared stub backend. backendColourFor resolves a property
 * in two steps: the bundled phone configuration gives a colour name, and the backend's settings
 * fixture gives the colour for that name.
 */
package com.beldedor.uolelearningcore.data.visual;

import android.app.Application;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.LoginActivity;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.beldedor.uolelearningcore.tools.PictureUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The branding files the settings name are fetched at start and kept where the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class VisualCustomizationTest {

    /**
     * Remote location of the login background image; PictureUtil is asked for its local copy under
     * this same string, so the key must match exactly.
     */
    private static final String LOGIN_BACKGROUND = "http://localhost:18080/files/login_phone.png";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resetting the shared stub backend stops state recorded by one test from leaking into the
        // next.
        Backend.get().reset();
    }

    @Test
    public void startFetchesTheImagesAndCssTheSettingsName() {
        LoginActivity login = Flows.start(LoginActivity.class, null);
        ImageView background = (ImageView) login.findViewById(R.id.img_login_background);
        // Waiting on the drawable first lets the start-up fetches run before the branding files
        // are polled.
        Ui.waitUntil("the login background shown", () -> background.getDrawable() != null);
        VisualCustomization look = VisualCustomization.getInstance(app);

        // getImagesPath answers a file URI, so its scheme prefix is cut off to get a path that
        // File can measure; File.length gives 0 for a missing file, so a length above 0 proves the
        // file both exists and has content.
        Ui.waitUntil("the branding files", () -> look.getCSSFileContent().contains("font-family")
                && new File(look.getImagesPath("logo_sub").substring("file://".length())).length() > 0
                && new File(look.getImagesPath("navigationbar_separator").substring("file://".length())).length() > 0
                && PictureUtil.getPicturePath(app, LOGIN_BACKGROUND) != null
                && new File(PictureUtil.getPicturePath(app, LOGIN_BACKGROUND)).length() > 0);
        // The property names the image, the settings the place it comes from.
        assertTrue(look.getImagesPath(look.getValueForProperty("logo_sub_image")).endsWith("/logo_sub.png"));
    }

    @Test
    public void loginAndMenuTextIsDrawnInTheBackendsColourForItsProperty() throws Exception {
        LoginActivity login = Flows.start(LoginActivity.class, null);
        assertEquals(backendColourFor("button_tint_color"),
                ((TextView) login.findViewById(R.id.login_button)).getCurrentTextColor());
        assertEquals(backendColourFor("userinput_text_color"),
                ((TextView) login.findViewById(R.id.username)).getCurrentTextColor());

        Flows.typeAndLogin(login, Flows.STUDENT, Flows.PASSWORD);
        GridView grid = Flows.menu(Flows.follow(login, MainSmartphoneActivity.class));
        TextView label = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.title);
        assertEquals(backendColourFor("home_item_tint_color"), label.getCurrentTextColor());
    }

    /** The backend's colour for the name that the bundled phone file gives the property. */
    private int backendColourFor(String property) throws Exception {
        // The first lookup turns the property into a colour name in the raw configuration. The
        // second turns that name into a colour string in the backend fixture. A missing key makes
        // get return null, and the chained getAsString then throws.
        String name = json(app.getResources().openRawResource(R.raw.configuration_phone))
                .getAsJsonObject("properties").get(property).getAsString();
        JsonObject colours = json(getClass().getResourceAsStream("/backend/settings.json"))
                .getAsJsonObject("resources").getAsJsonObject("colors");
        // Color.parseColor yields the packed ARGB int that getCurrentTextColor also returns, so
        // the two compare directly as ints.
        return Color.parseColor(colours.get(name).getAsString());
    }

    private static JsonObject json(InputStream in) {
        // Reads the stream as UTF-8 and requires a JSON object at the top level; an array or a
        // primitive makes getAsJsonObject throw.
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
