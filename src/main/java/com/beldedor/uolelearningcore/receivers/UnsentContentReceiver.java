/*
 * Reacts to any broadcast it receives by checking connectivity. Only when connected does it run
 * UnsentContentService synchronously, calling onHandleIntent directly on the receiver's thread.
 * When offline, the broadcast is ignored.
 */
package com.beldedor.uolelearningcore.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldedor.uolelearningcore.services.UnsentContentService;
import com.beldedor.uolelearningcore.tools.Connectivity;

public class UnsentContentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = Connectivity.isConnected(context);

        if(isConnected) {
            UnsentContentService service = new UnsentContentService(context);
            service.onHandleIntent();
        }
    }
}
