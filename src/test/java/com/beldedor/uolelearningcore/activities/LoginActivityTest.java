/*
 * Drives LoginActivity through the Flows helpers against the test backend, which is reset before
 * each test. The tests cover a successful login with its stored session and look, a tablet
 * qualifier leading to the tablet menu, wrong and empty fields, the terms dialog, and forms opened
 * in the login web view. Waits go through Ui.waitUntil because answers arrive off the main thread.
 * nextDialog is shared with the other activity tests to pick up the dialog a step has just shown.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.beldedor.elearningapiservice.content.oauth2.OAuth2Preferences;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;
import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in: the form, the terms dialog, the phone and tablet menus, the stored session, the web forms. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A user who has not yet accepted the terms, so logging in as this user brings up the terms
     * dialog.
     */
    private static final String NEW_USER = "novo@dpaschoal.com";
    /**
     * The URL both web forms are expected to load in the login web view.
     */
    private static final String FORM_URL = "http://localhost:18080/files/page.html";

    private StubBackend backend;

    @Before
    public void setUp() {
        backend = Backend.get();
        backend.reset();
    }

    @Test
    public void studentLogsInToTheMenuAndTheNextStartSkipsTheForm() {
        MainSmartphoneActivity main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);

        // The backend records the session and the address the login came from, which is the
        // loopback address in a test run.
        assertTrue(backend.hasSession("1001"));
        assertEquals("127.0.0.1", backend.getLoginAddress("1001"));
        assertEquals("1001", new OAuth2Preferences(main).retrieveGrantModel().getUserId());
        // The first stored exam colour shows the remote look was fetched and saved during login.
        assertEquals("exam_main_foreground_color",
                PreferencesManager.getInstance(main).getExamLook().getExamColors().get(0).getName());

        // A new LoginActivity with a stored grant goes straight to the menu and finishes itself
        // without showing the form.
        LoginActivity again = Flows.start(LoginActivity.class, null);
        Flows.follow(again, MainSmartphoneActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheMenuIsTheTabletScreen() {
        MainActivity main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainActivity.class);

        ListView drawer = (ListView) main.findViewById(R.id.lstMenu);
        // The drawer's rows appear only after the menu has loaded.
        Ui.waitUntil("the drawer's rows", () -> drawer.getChildCount() > 0);
    }

    @Test
    public void wrongPasswordOrAnEmptyFieldKeepTheFormWithTheirMessages() {
        LoginActivity login = Flows.start(LoginActivity.class, null);

        Flows.typeAndLogin(login, Flows.STUDENT, "errada");
        // A wrong password reaches the server: the error arrives as a toast, the form comes back,
        // and no session is made.
        Ui.waitUntil("the error", () -> "Usuário ou senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitUntil("the form", () -> login.findViewById(R.id.login_button).getVisibility() == View.VISIBLE);
        assertFalse(backend.hasSession("1001"));

        // A password of blanks and an empty user are rejected before any request; their toasts are
        // already set when the click returns, so no wait is needed.
        Flows.typeAndLogin(login, Flows.STUDENT, "  ");
        assertEquals("Informe a sua senha.", ShadowToast.getTextOfLatestToast());
        Flows.typeAndLogin(login, "", Flows.PASSWORD);
        assertEquals("Informe o seu usuário.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void termsRefusedLogOutAndAcceptedOpenTheMenu() {
        LoginActivity login = Flows.start(LoginActivity.class, null);

        Flows.typeAndLogin(login, NEW_USER, Flows.PASSWORD);
        AlertDialog terms = nextDialog(null);
        assertEquals("Li e aceito os termos de uso", shadowOf(terms).getMessage().toString());
        // Refusing the terms ends the new user's session on the backend and brings back the form
        // without starting an activity.
        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.waitUntil("the logout", () -> !backend.hasSession("1002"));
        Ui.waitUntil("the form", () -> login.findViewById(R.id.login_button).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(login).peekNextStartedActivity());

        Flows.typeAndLogin(login, NEW_USER, Flows.PASSWORD);
        // Passing the refused dialog makes nextDialog wait for a new one instead of returning the
        // old one the shadow still holds.
        nextDialog(terms).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flows.follow(login, MainSmartphoneActivity.class);
        Ui.waitUntil("the acceptance", () -> backend.isTermsAccepted(NEW_USER));
    }

    @Test
    public void webOpeningTypesLoadTheFormUrlInTheLoginWebView() {
        // With both opening types set to web, the two links load the form URL in the login web
        // view instead of starting an activity.
        backend.setOpeningType("forgot_password", "web");
        backend.setOpeningType("sign_up", "web");
        LoginActivity login = Flows.start(LoginActivity.class, null);
        WebView web = (WebView) login.findViewById(R.id.webview);

        login.findViewById(R.id.forgot_password).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(FORM_URL, shadowOf(web).getLastLoadedUrl());

        // Back hides the web view and loads about:blank, so the next link starts from an empty
        // page.
        login.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        login.findViewById(R.id.sign_up).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(FORM_URL, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /** Waits for a showing dialog other than {@code previous}. */
    static AlertDialog nextDialog(AlertDialog previous) {
        // All three conditions are read again on each poll: a dialog exists, it differs from
        // previous, and it is showing. The final line returns that same latest dialog.
        Ui.waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
