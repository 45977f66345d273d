package com.beldedor.uolelearningcore.tools;

import com.beldedor.uolelearningcore.activities.MainSmartphoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import io.fabric.sdk.android.Fabric;
import testsupport.Backend;
import testsupport.Flows;

import static org.junit.Assert.assertTrue;

/**
 * Crash reporting is started at launch, and on the menu (with Pushwoosh set up in the settings) the
 * report names the user and the "Push" event is sent; the stand-ins write what they would send to
 * the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerEventUtilTest {

    @Before
    public void setUp() {
        Backend.get().reset();
        // A new process has not started Fabric yet (the stand-in keeps that in a static field).
        ReflectionHelpers.setStaticField(Fabric.class, "instance", null);
    }

    @Test
    public void launchStartsCrashReportingAndTheMenuNamesTheUserAndLogsThePushEvent() {
        Flows.loginAs(Flows.STUDENT, Flows.PASSWORD, MainSmartphoneActivity.class);
        assertLogged("Fabric", "crash reporting started for br.com.ciatech.universidadedpaschoal.android");
        assertLogged("Crashlytics", "user: " + Flows.STUDENT);
        assertLogged("Answers", "Push {Feature Name=User Id: 1001 Pushwoosh Disabled}");
    }

    private static void assertLogged(String tag, String message) {
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found |= item.msg.equals(message);
        }
        assertTrue(tag + ": " + message, found);
    }
}
