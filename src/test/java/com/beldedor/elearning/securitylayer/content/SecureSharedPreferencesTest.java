/*
 * Checks, under Robolectric, that values written through SecureSharedPreferences come back intact
 * while the default shared preferences hold neither the key nor the value in readable form. It
 * also checks that a plain entry already in those preferences is read and then kept only in
 * encrypted form. The `raw` handle gives both tests a view of what is actually stored.
 */
package com.beldedor.elearning.securitylayer.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SecureSharedPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Same default preferences the wrapper is checked against: the second test writes a plain
     * entry here and expects the wrapper to find it.
     */
    private final SharedPreferences raw = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void roundTripKeepsNeitherKeyNorValueInPlain() {
        new SecureSharedPreferences(context, "app-key-name").putString("SESSION", "token-123");

        // A fresh instance with the same key name must decrypt what the first one wrote, so
        // nothing needed to read the value lives only in the first instance.
        assertEquals("token-123", new SecureSharedPreferences(context, "app-key-name").getString("SESSION", ""));
        // Every stored entry is scanned, so the plain key or value showing up anywhere, in any
        // entry, fails the test.
        for (Map.Entry<String, ?> entry : raw.getAll().entrySet()) {
            assertFalse(entry.getKey().contains("SESSION"));
            assertFalse(String.valueOf(entry.getValue()).contains("token-123"));
        }
        // another key name reads nothing back
        assertEquals("", new SecureSharedPreferences(context, "other-name").getString("SESSION", ""));
    }

    @Test
    public void plainValueLeftByAnOlderVersionIsReadAndEncrypted() {
        raw.edit().putString("COOKIE", "SESSION=abc").commit();

        // The wrapper is asked for the plain key while only a plain entry exists, so the read has
        // to fall back to it.
        assertEquals("SESSION=abc", new SecureSharedPreferences(context, "app-key-name").getString("COOKIE", ""));
        // After that read the plain entry is gone under its plain key and its value appears
        // nowhere, so the read also rewrote it in encrypted form.
        assertFalse(raw.contains("COOKIE"));
        assertFalse(raw.getAll().containsValue("SESSION=abc"));
    }
}
