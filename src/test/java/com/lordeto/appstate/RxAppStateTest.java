/*
 * Checks that RxAppState.monitor on the application emits FOREGROUND when an activity starts and
 * BACKGROUND when it stops, with no other values in between.
 */
package com.lordeto.appstate;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxAppStateTest {

    @Test
    public void reportsForegroundWhenAnActivityStartsAndBackgroundWhenItStops() {
        List<AppState> states = new ArrayList<>();
        // Values arrive on the calling thread, so each check can read states right after the
        // lifecycle calls.
        Subscription subscription = RxAppState.monitor(RuntimeEnvironment.getApplication()).subscribe(states::add);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        assertEquals(Collections.singletonList(AppState.FOREGROUND), states);

        // Resume and pause add nothing; only stop adds BACKGROUND.
        activity.resume().pause().stop();
        assertEquals(Arrays.asList(AppState.FOREGROUND, AppState.BACKGROUND), states);

        // Unsubscribing ends the monitoring of the application for this test.
        subscription.unsubscribe();
    }
}
