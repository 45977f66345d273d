// Stand-in for Crashlytics (Fabric crash reporting): reports go to the device log instead of a server.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private static String userName;

    public static void setUserName(String name) {
        userName = name;
        Log.i(TAG, "user: " + name);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception (user: " + userName + ")", throwable);
    }
}
