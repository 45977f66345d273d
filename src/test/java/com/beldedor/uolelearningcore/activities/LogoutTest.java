/*
 * Checks leaving the app from the phone menu. The logout item asks for confirmation: refusing
 * keeps the session, and confirming ends it on the backend, clears the stored username and returns
 * to the login form. A second test expires the backend's sessions and shows that the next menu
 * request sends the user to login with the 403 message. Each test starts logged in as the student
 * on MainSmartphoneActivity.
 */
package com.beldedor.uolelearningcore.activities;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.StubBackend;
import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving: the menu's logout item, and a call the server refuses for an ended session. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private StubBackend backend;
    private MainSmartphoneActivity main;

    @Before
    public void setUp() {
        backend = Backend.get();
        backend.reset();
        main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
    }

    @Test
    public void confirmedLogoutEndsTheSessionAndOpensTheForm() {
        AlertDialog first = chooseLogout();
        assertEquals("Deseja realmente sair?", shadowOf(first).getMessage().toString());
        // Refusing starts nothing and leaves the backend session in place.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertTrue(backend.hasSession("1001"));

        // chooseLogout is run again and records the refused dialog as previous, so the dialog
        // returned is the new one.
        chooseLogout().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = Flows.follow(main, LoginActivity.class);

        assertFalse(backend.hasSession("1001"));
        assertTrue(main.isFinishing());
        // The stored username is emptied on logout.
        assertEquals("", PreferencesManager.getInstance(main).retrieveUsername());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aCallTheServerRefusesForAnEndedSessionSendsTheUserToLogin() {
        // The menu is waited for first so the expiry affects the tap's request, not the loading of
        // the menu itself.
        Flows.menu(main);
        backend.expireSessions();
        Flows.tapMenu(main, "Treinamentos");

        LoginActivity login = Flows.follow(main, LoginActivity.class);
        // The toast is the app's error_403 string, so the refused call is handled as a 403.
        assertEquals(main.getString(R.string.error_403), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
    }

    private AlertDialog chooseLogout() {
        ListView drawer = (ListView) main.findViewById(R.id.lstMenu);
        Ui.waitUntil("the drawer menu", () -> drawer.getAdapter() != null);
        // The latest dialog before the tap is remembered so nextDialog waits for the one the tap
        // opens.
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        click(drawer, "Sair");
        // The drawer starts the item 200 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return LoginActivityTest.nextDialog(previous);
    }

    /**
     * Finds the item by its MenuItem name rather than by position, and fails the test when no item
     * has that name.
     */
    private static void click(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((MenuItem) list.getAdapter().getItem(i)).getName())) {
                // A null view is passed, with the position given as both position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }
}
