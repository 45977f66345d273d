/*
 * Reports content accesses to the content service and falls back to a database flag when a call
 * fails. send posts one content id and, on failure, marks that content as accessed offline for the
 * username held in preferences. sendRemaining reads every content flagged for the given user,
 * posts them in one batch and clears each flag once the server accepts it. A failed batch leaves
 * all flags in place for a later attempt.
 */
package com.beldedor.uolelearningcore.data.sync;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Stream;
import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.data.dto.UnsentDataDTO;
import com.beldedor.uolelearningcore.data.rest.cms.content.ContentRestService;
import com.beldedor.uolelearningcore.data.vo.UnsentContent;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.ArrayList;

public class ContentAccessRequest implements ContentOnlineDataRequest, RemainingDataRequest {
    private static final String TAG = "ContentAccessRequest";
    /**
     * Set by sendRemaining and read by its success callback, so each call replaces it.
     */
    ContentDataDAO contentDataDAO;
    private Context mContext;

    public ContentAccessRequest(Context context){
        this.mContext = context;
    }

    @Override
    public void send(final String contentId, final String contentDate) {
        // The DAO is created before the request so the failure callback can capture it.
        final ContentDataDAO dao = new ContentDataDAO(DBHelper.getInstance(mContext), mContext);
        ContentRestService.getInstance(mContext).postContentAccess(new OnResponseCallback<UnsentDataDTO>() {

            @Override
            public void onContentReceived(UnsentDataDTO response) {
                Log.i(TAG, "Contents access registered.");
            }

            @Override
            public void onContentFailed(APICommunicationException error) {
                Log.e(TAG, "Error while sending access to server.");
                // The username is read from preferences when the failure arrives, not passed in by
                // the caller.
                dao.markAsAccessedOffline(contentId, PreferencesManager.getInstance(mContext).retrieveUsername());
            }
        }, contentId);
    }

    @Override
    public void sendRemaining(String username) {
        // A null username skips the batch entirely.
        if(username != null) {
            contentDataDAO = new ContentDataDAO(DBHelper.getInstance(mContext), mContext);
            final ArrayList<UnsentContent> allAccessedOffline = contentDataDAO.getAllAccessedOffline(username);
            // Only a null list is skipped; an empty list is still posted as an empty array.
            if (allAccessedOffline != null) {
                ContentRestService.getInstance(mContext).postContentAccess(new OnResponseCallback<UnsentDataDTO>() {

                    @Override
                    public void onContentReceived(UnsentDataDTO response) {
                        // Flags are cleared only for the contents captured before the request, so
                        // ones flagged while it was in flight stay for the next run.
                        Stream.of(allAccessedOffline).forEach(content ->
                                contentDataDAO.deleteOfflineFlag(content.getContentId(), username));
                    }

                    @Override
                    public void onContentFailed(APICommunicationException error) {
                        Log.e(TAG, "Sent unseen courses has failed! We will try later.");
                    }
                }, allAccessedOffline.toArray(new UnsentContent[allAccessedOffline.size()]));
            }

        }
    }

    @Override
    public boolean isSessionNeeded() {
        return true;
    }
}
