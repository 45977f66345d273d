/*
 * Extends ListAdapter with a data refresh triggered by an event-bus message.
 */
package com.beldedor.uolelearningcore.adapters;

import android.widget.ListAdapter;

import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;

public interface ApplicationAdapter extends ListAdapter {

    /**
     * Receives the MessageEvent that prompted the refresh.
     */
    void notifyDataSetChanged(MessageEvent messageEvent);
}
