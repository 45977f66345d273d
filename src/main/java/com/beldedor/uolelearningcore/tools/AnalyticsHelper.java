/*
 * Wraps a Google Analytics tracker bound to one screen name: with() builds a helper from the
 * application context, and sendEvent then records category, action and label events under that
 * screen.
 */
package com.beldedor.uolelearningcore.tools;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.beldedor.uolelearningcore.config.ApplicationConfig;

public class AnalyticsHelper {

    private Tracker mTracker;

    public static AnalyticsHelper with(Context context, String screenName) {
        Context appContext = context.getApplicationContext();

        return new AnalyticsHelper(appContext, screenName);
    }

    private AnalyticsHelper(Context context, String screenName) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // Each helper gets its own new tracker, with exception reporting off and the screen name
        // fixed for every event it sends.
        mTracker = analytics.newTracker(ApplicationConfig.ANALYTICS_ID);
        mTracker.enableExceptionReporting(false);
        mTracker.setScreenName(screenName);
    }

    public void sendEvent(String category, String action, String label) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
