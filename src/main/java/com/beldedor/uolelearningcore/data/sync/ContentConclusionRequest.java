/*
 * Resends content conclusions that were stored locally but not yet delivered. sendRemaining loads
 * every unsent conclusion for the user from the database and posts them in one batch to the
 * content finish endpoint. Each one is marked as sent only after the server accepts the batch. A
 * failed post leaves them all unsent for a later attempt.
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

import java.util.ArrayList;

public class ContentConclusionRequest implements RemainingDataRequest {
    private static final String TAG = "ContentConclusionRequest";
    ContentDataDAO contentDataDAO;
    private Context mContext;

    public ContentConclusionRequest(Context context){
        mContext = context;
    }

    @Override
    public void sendRemaining(final String username) {
        // Kept in a field so the success callback can reach it, and rebuilt on every call.
        contentDataDAO = new ContentDataDAO(DBHelper.getInstance(mContext), mContext);
        if(username != null) {
            final ArrayList<UnsentContent> allUnsent = contentDataDAO.getAllUnsent(username);
            // Only a null list skips the post; an empty list is still posted as an empty array.
            if (allUnsent != null) {
                ContentRestService.getInstance(mContext).postContentFinish(new OnResponseCallback<UnsentDataDTO>() {

                    @Override
                    public void onContentReceived(UnsentDataDTO response) {
                        Log.i(TAG, "Conclusions has been sent.");
                        // Marking uses the list captured before the request, so rows stored
                        // meanwhile remain unsent.
                        Stream.of(allUnsent).forEach(content ->
                                contentDataDAO.markAsSentOnline(content.getContentId(), username));

                    }

                    @Override
                    public void onContentFailed(APICommunicationException error) {
                        Log.e(TAG, "Sent unseen courses has failed! We will try later.");

                    }
                }, allUnsent.toArray(new UnsentContent[allUnsent.size()]));
            }
        }
    }

    @Override
    public boolean isSessionNeeded() {
        return true;
    }
}
