/*
 * Keeps one shared Volley queue bound to a single activity, identified by its hash code, and
 * creates a new VolleyImageGetterRequester on each call to with. When a different activity asks
 * for the queue, requests tagged with REQUEST_TAG are cancelled and the old queue is stopped
 * before a fresh one is built.
 */
package com.beldedor.uolelearningcore.tools.imagegetter;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyImageGetter {

    static RequestQueue requestQueue;
    static int activityHash;
    /**
     * VolleyImageGetterRequester puts this tag on its requests, and cancelAll matches on it when
     * the queue switches activities.
     */
    public static final String REQUEST_TAG = "com.volley.image_getter.tag";

    static RequestQueue getRequestQueue(Activity activity) {
        if (requestQueue != null) {
            if (activity.hashCode() == activityHash)
                return requestQueue;
            else {
                requestQueue.cancelAll(REQUEST_TAG);
                requestQueue.stop();
            }
        }
        activityHash = activity.hashCode();
        requestQueue = Volley.newRequestQueue(activity);
        return requestQueue;
    }

    public static VolleyImageGetterRequester with(Activity activity) {
        RequestQueue queue = getRequestQueue(activity);
        return new VolleyImageGetterRequester(activity, queue);
    }
}
