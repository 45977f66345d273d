/*
 * Drives ForgotPasswordActivity as opened from the login screen's link, with the test backend
 * reset before each test. A known address, even with a leading space, gets a confirmation dialog
 * and one mail, and confirming returns to login. An unknown address gets an error dialog and no
 * mail, and the form stays. Leaving before the answer arrives shows no dialog. submit types an
 * address, presses the button and waits through LoginActivityTest.nextDialog.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldedor.uolelearningcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import backend.StubBackend;
import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password on the native screen: the reset mail for a known address, the error for an unknown one. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    private StubBackend backend;
    private ForgotPasswordActivity forgot;

    @Before
    public void setUp() {
        backend = Backend.get();
        backend.reset();
        LoginActivity login = Flows.start(LoginActivity.class, null);
        // The screen is reached by clicking the link and following the started activity, as a user
        // would, rather than by launching it directly.
        login.findViewById(R.id.forgot_password).performClick();
        forgot = Flows.follow(login, ForgotPasswordActivity.class);
    }

    @Test
    public void knownAddressGetsTheInstructionsAndGoesBackToLogin() {
        assertEquals("Recuperar senha", ((TextView) forgot.findViewById(R.id.txtTitle)).getText().toString());

        // The leading space checks that the address is trimmed; both the message and the mail use
        // the address without it.
        AlertDialog done = submit(null, " " + Flows.STUDENT);
        assertEquals("As instruções para trocar a senha foram enviadas para aluno@dpaschoal.com.",
                shadowOf(done).getMessage().toString());
        assertEquals(1, backend.getMails(Flows.STUDENT).size());

        // Confirming the dialog starts LoginActivity and finishes this screen.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flows.follow(forgot, LoginActivity.class);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void unknownAddressGetsTheErrorAndKeepsTheForm() {
        AlertDialog error = submit(null, "ninguem@dpaschoal.com");
        assertEquals("O dado informado não é válido.", shadowOf(error).getMessage().toString());
        assertEquals(Collections.emptyList(), backend.getMails("ninguem@dpaschoal.com"));

        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the error is dismissed the form stays visible and no activity has been started.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.scrollViewForm).getVisibility());
        assertNull(shadowOf(forgot).peekNextStartedActivity());
    }

    @Test
    public void leavingWhileTheRequestRunsShowsNoDialogOnTheClosedScreen() throws Exception {
        ((EditText) forgot.findViewById(R.id.inputText)).setText(Flows.STUDENT);
        forgot.findViewById(R.id.btnSubmit).performClick();
        // Back is pressed right after submitting, while the request is still running.
        forgot.onBackPressed();
        // Waiting for the mail shows the request reached the backend; the sleep and the
        // always-true wait then give the answer time to be delivered before checking that no
        // dialog appeared.
        Ui.waitUntil("the reset mail", () -> backend.getMails(Flows.STUDENT).size() == 1);
        Thread.sleep(300);
        Ui.waitUntil("the answer", () -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private AlertDialog submit(AlertDialog previous, String address) {
        ((EditText) forgot.findViewById(R.id.inputText)).setText(address);
        forgot.findViewById(R.id.btnSubmit).performClick();
        // The previous dialog lets nextDialog skip one still recorded from an earlier submit; both
        // callers pass null because each submits once.
        return LoginActivityTest.nextDialog(previous);
    }
}
