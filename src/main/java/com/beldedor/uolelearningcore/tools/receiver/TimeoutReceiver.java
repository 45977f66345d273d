/*
 * Sends a local broadcast with TIMEOUT_ACTION after a delay, using one shared Timer for all
 * timeouts. setTimeout also adds that action to the caller's IntentFilter, so a receiver later
 * registered with that filter receives the timeout.
 */
package com.beldedor.uolelearningcore.tools.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutReceiver extends TimerTask {

    public static final String TIMEOUT_ACTION = "com.beldedor.uolelearningcore.TIMEOUT_ACTION";
    private static Context mContext;
    private static Timer timer;

    @Override
    public void run() {
        Intent broadcastIntent = new Intent(TIMEOUT_ACTION);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
    }

    public static void setTimeout(Context context, IntentFilter intentFilter, long delayInSeconds) {
        // The context is static, so every pending task broadcasts with whichever context the
        // latest setTimeout call set.
        mContext = context;
        if (timer == null) {
            timer = new Timer();
        }
        intentFilter.addAction(TIMEOUT_ACTION);
        // The delay is given in seconds, so 5 becomes 5000 ms. Each call schedules its own
        // one-shot task, and earlier timeouts still fire.
        timer.schedule(new TimeoutReceiver(), delayInSeconds * 1000);
    }
}
