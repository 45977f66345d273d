/*
 * Turns on Google Analytics dry run so the tracker logs each hit instead of sending it, then logs
 * in, taps the first menu tile and looks for matching hits in Robolectric's captured GAv4 log.
 * waitForHit polls that log through Ui.waitUntil, and fieldsOf splits a logged hit into trimmed
 * comma-separated fields, so a hit matches when it holds every expected field in any order.
 */
package com.beldedor.uolelearningcore.tools;

import android.app.Application;
import android.widget.GridView;

import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Backend;
import testsupport.Flows;
import testsupport.Ui;

/**
 * Screens and events reach the real Google Analytics tracker (in dry run: it logs each hit it would
 * send) with the settings' tracker id.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.get().reset();
        // Set before login, so the launch's hit is already logged rather than sent.
        GoogleAnalytics.getInstance(app).setDryRun(true);
    }

    @Test
    public void startLoginAndMenuTapAreTrackedWithTheSettingsTrackerId() {
        MainSmartphoneActivity main = Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        waitForHit("tid=UA-00000000-1", "cd=Splash", "ec=Aplicativo", "ea=Iniciar");

        Ui.waitUntil("the menu grid", () -> main.findViewById(R.id.gridview) != null
                && ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null
                && ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // The el field matches only if position 0 is the Treinamentos tile.
        waitForHit("tid=UA-00000000-1", "cd=Menu", "ec=Menu", "ea=Clique", "el=Treinamentos");
    }

    private static void waitForHit(String... fields) {
        Ui.waitUntil("a hit with " + Arrays.toString(fields), () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                if (item.msg.startsWith("Dry run enabled. Would have sent hit: ")
                        && fieldsOf(item.msg).containsAll(Arrays.asList(fields))) {
                    return true;
                }
            }
            return false;
        });
    }

    private static List<String> fieldsOf(String hit) {
        List<String> fields = new ArrayList<>();
        // The first ": " in the message is the one after "hit", so for "...sent hit: tid=X,
        // cd=Menu" the split gives [tid=X, cd=Menu] once each field is trimmed.
        for (String field : hit.substring(hit.indexOf(": ") + 2).split(",")) {
            fields.add(field.trim());
        }
        return fields;
    }
}
