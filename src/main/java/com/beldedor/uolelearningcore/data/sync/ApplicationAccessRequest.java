/*
 * Reports application accesses to the user access service and keeps a tally of unsent accesses in
 * preferences. send reports one access and adds it to the stored count if the call fails.
 * sendRemaining later sends the whole stored count in a single register call and clears it once
 * the server accepts it. Neither path needs a session, and the username passed to sendRemaining is
 * not used.
 */
package com.beldedor.uolelearningcore.data.sync;

import android.content.Context;
import android.util.Log;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.data.rest.cms.account.access.UserAccessRestService;
import com.beldedor.uolelearningcore.data.vo.APIGenericResponseVO;
import com.beldedor.uolelearningcore.tools.unsent.UnsentDataPreferences;

public class ApplicationAccessRequest implements RemainingDataRequest {
    private static final String TAG = "ApplicationAccessRequest";
    private UnsentDataPreferences unsentDataPreferences;
    private Context mContext;

    public ApplicationAccessRequest(Context context){
        mContext = context;
        unsentDataPreferences = new UnsentDataPreferences(mContext);
    }

    @Override
    public void sendRemaining(final String username) {
        // A count of, say, 3 is sent as one register call carrying 3, and a count of zero sends
        // nothing.
        final int accessCount = unsentDataPreferences.getCurrentUserAccessCount();
        if(accessCount >= 1) {
            UserAccessRestService.getInstance(mContext)
                    .register(new OnResponseCallback<APIGenericResponseVO>() {

                        @Override
                        public void onContentReceived(APIGenericResponseVO response) {
                            Log.i(TAG, "Application accesses has been sent with success" + accessCount);
                            // The count is cleared only on success, so a failed attempt keeps it
                            // for the next run.
                            unsentDataPreferences.removeCurrentUserAccess();
                        }

                        @Override
                        public void onContentFailed(APICommunicationException error) {
                            Log.e(TAG, "Error while sending user offline accesses to API");
                        }
                    }, accessCount);
        }

    }

    @Override
    public boolean isSessionNeeded() {
        return false;
    }

    /**
     * Reports a single access at once, passing 1 as the count.
     */
    public void send(){
        UserAccessRestService.getInstance(mContext)
                .register(new OnResponseCallback<APIGenericResponseVO>() {

                    @Override
                    public void onContentReceived(APIGenericResponseVO response) {
                        Log.i(TAG, "Application accesses has been sent with success");
                    }

                    @Override
                    public void onContentFailed(APICommunicationException error) {
                        // A failed single access is added to the stored count so a later
                        // sendRemaining resends it.
                        unsentDataPreferences.incrementCurrentUserAccesses();
                        Log.e(TAG, "Error while sending user offline accesses to API");
                    }
                }, 1);
    }
}
