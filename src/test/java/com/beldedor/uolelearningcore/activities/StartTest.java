/*
 * Robolectric tests of app start-up: SplashActivity is built and set up as Android would launch
 * it, and each test waits either for the intent it starts or for the dialog it shows. Every test
 * begins from Flows.freshProcess and a reset stub backend. Expected texts are read from the
 * settings.json test resource, so the assertions follow that file instead of repeating its
 * strings.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.beldedor.uolelearningcore.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app started as Android starts it: the manifest's Application, then the launcher SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Flows.freshProcess();
        Backend.get().reset();
    }

    @Test
    public void settingsFromTheBackendOpenLoginShowingThem() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // peekNextStartedActivity waits without consuming the intent, and getNextStartedActivity
        // on the next line takes it.
        Ui.waitUntil("login to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login is built from the splash's own intent, so it starts with whatever the splash
        // put in it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText username = (EditText) login.findViewById(R.id.username);
        // The hint matching the settings' text_user_placeholder shows that the fetched settings
        // reached the login screen.
        assertEquals(backendTexts().get("text_user_placeholder").getAsString(), username.getHint().toString());
    }

    @Test
    public void backendDownWithNothingStoredShowsTheRetryDialog() {
        // With the backend stopped and nothing stored after the fresh process, the splash has no
        // settings to use.
        Backend.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Ui.waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.dialog_retry_fetch_look_title), shadowOf(dialog).getTitle().toString());
        // While the retry dialog is up, no screen has been started.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
    }

    @Test
    public void settingsAskingForAnUpdateShowTheirMessageAndRememberLaterOpensLogin() throws Exception {
        Backend.get().setUpdateAvailable(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Ui.waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.dialog_version_update_title), shadowOf(dialog).getTitle().toString());
        // The message is the one under messages.alert.app_update in the settings.
        assertEquals(backendSettings().getAsJsonObject("messages").getAsJsonObject("alert").get("app_update").getAsString(),
                shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);

        // The negative button is the remember-later choice, and only after it does the splash
        // start the login.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.waitUntil("login to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static JsonObject backendTexts() throws Exception {
        return backendSettings().getAsJsonObject("resources").getAsJsonObject("texts");
    }

    /**
     * Reads the settings.json classpath resource as UTF-8 and parses its top-level JSON object.
     */
    private static JsonObject backendSettings() throws Exception {
        InputStreamReader reader = new InputStreamReader(
                StartTest.class.getResourceAsStream("/backend/settings.json"), StandardCharsets.UTF_8);
        return new JsonParser().parse(reader).getAsJsonObject();
    }
}
