/*
 * Robolectric tests of the sign-up screen, opened as a user would from the login screen's sign-up
 * button, against the shared stub backend reset before each test. The submit helper types an
 * address, clicks submit and returns the dialog shown next, handing LoginActivityTest.nextDialog
 * the dialog already seen. The tests then read the backend's accounts and mails to check what the
 * sign-up left behind.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.beldedor.uolelearningcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import backend.StubBackend;
import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign up on the native screen: the account and its mailed password, the taken and the bad address. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private static final String ADDRESS = "maria@dpaschoal.com";

    private StubBackend backend;
    private SignUpActivity signUp;

    @Before
    public void setUp() {
        backend = Backend.get();
        backend.reset();
        LoginActivity login = Flows.start(LoginActivity.class, null);
        login.findViewById(R.id.sign_up).performClick();
        signUp = Flows.follow(login, SignUpActivity.class);
    }

    @Test
    public void newAccountLogsInWithTheMailedPassword() {
        // The trailing space shows that the address is trimmed: both the message and the one
        // stored account hold it without the space.
        AlertDialog done = submit(null, ADDRESS + " ");
        assertEquals("Conta criada. As instruções foram enviadas para maria@dpaschoal.com.",
                shadowOf(done).getMessage().toString());
        assertEquals(Collections.singletonList(ADDRESS), backend.getAccounts());
        List<String> mails = backend.getMails(ADDRESS);
        // The password is everything after "Senha: " in the first mail, so a mail ending "Senha:
        // x7k2" gives "x7k2".
        String password = mails.get(0).substring(mails.get(0).indexOf("Senha: ") + "Senha: ".length());

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = Flows.follow(signUp, LoginActivity.class);
        Flows.typeAndLogin(login, ADDRESS, password);
        // A new account has not accepted the terms: the dialog shows once the login is granted.
        LoginActivityTest.nextDialog(done);
        // The login counts as done only once the stub backend holds a session for user 2001.
        Ui.waitUntil("the session", () -> backend.hasSession("2001"));
    }

    @Test
    public void takenAndBadAddressesGetTheirMessagesAndKeepTheForm() {
        // Flows.STUDENT already has an account, so this submission is the taken case.
        AlertDialog taken = submit(null, Flows.STUDENT);
        assertEquals("Já existe uma conta com este dado.", shadowOf(taken).getMessage().toString());
        taken.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The dismissed dialog is passed on as the one already seen.
        AlertDialog bad = submit(taken, "maria");
        assertEquals("Conta inválida.", shadowOf(bad).getMessage().toString());
        bad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Neither refusal created an account, the form stays on screen and no other screen was
        // started.
        assertEquals(Collections.emptyList(), backend.getAccounts());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.scrollViewForm).getVisibility());
        assertNull(shadowOf(signUp).peekNextStartedActivity());
    }

    @Test
    public void leavingWhileTheRequestRunsShowsNoDialogOnTheClosedScreen() throws Exception {
        ((EditText) signUp.findViewById(R.id.inputText)).setText(ADDRESS);
        signUp.findViewById(R.id.btnSubmit).performClick();
        // Going back right after the click closes the screen while the request is still running.
        signUp.onBackPressed();
        Ui.waitUntil("the password mail", () -> backend.getMails(ADDRESS).size() == 1);
        // The mail shows that the request reached the backend, and the pause gives its answer time
        // to come back before the check that no dialog was opened.
        Thread.sleep(300);
        Ui.waitUntil("the answer", () -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private AlertDialog submit(AlertDialog previous, String address) {
        ((EditText) signUp.findViewById(R.id.inputText)).setText(address);
        signUp.findViewById(R.id.btnSubmit).performClick();
        return LoginActivityTest.nextDialog(previous);
    }
}
