/*
 * Sends locally stored, not-yet-sent learning records to the server in the background.
 * onHandleIntent reads the saved username and cookies, then starts a new thread that builds one
 * request object per record kind and passes all five to UnsentDataFacade.send with those
 * credentials. The Context given to the constructor is used both for the preferences lookup and by
 * each request object, so the no-argument constructor leaves onHandleIntent without one.
 */
package com.beldedor.uolelearningcore.services;

import android.content.Context;
import android.content.Intent;

import com.beldedor.uolelearningcore.data.sync.ApplicationAccessRequest;
import com.beldedor.uolelearningcore.data.sync.ContentAccessRequest;
import com.beldedor.uolelearningcore.data.sync.ContentConclusionRequest;
import com.beldedor.uolelearningcore.data.sync.ExamSubmissionRequest;
import com.beldedor.uolelearningcore.data.sync.ReactionEvaluationSubmissionRequest;
import com.beldedor.uolelearningcore.facade.UnsentDataFacade;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

public class UnsentContentService {

    private Context context;

    /**
     * Static, so it holds only the most recently started thread across all instances; a thread
     * started earlier keeps running after it is replaced here.
     */
    private static Thread syncThread;

    private static final String TAG = UnsentContentService.class.getSimpleName();

    public UnsentContentService() {
    }

    public UnsentContentService(Context context) {
        this.context = context;
    }

    public void onHandleIntent() {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

        String username = preferencesManager.retrieveUsername();
        String cookies = preferencesManager.retrieveCookies();

        startSyncThread(context, username, cookies);
    }

    private void releaseWakeLock(Intent intent) {
    }

    private void startSyncThread(final Context context, final String username,
                                 final String cookies) {
        syncThread = new Thread() {

            public void run() {
                syncLocalData(context, username, cookies);
            }
        };
        syncThread.start();
    }

    /**
     * Runs on the sync thread, so the facade's sending stays off the thread that called
     * onHandleIntent.
     */
    private void syncLocalData(final Context context, final String username,
                               final String cookies) {
        UnsentDataFacade dataFacade = new UnsentDataFacade();
        dataFacade.send(
                username,
                cookies,
                new ReactionEvaluationSubmissionRequest(context),
                new ContentAccessRequest(context),
                new ContentConclusionRequest(context),
                new ExamSubmissionRequest(context),
                new ApplicationAccessRequest(context)
        );
    }
}
