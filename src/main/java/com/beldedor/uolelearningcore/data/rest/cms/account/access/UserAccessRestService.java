/*
 * Reports to the CMS that the user opened a content item. register builds an AccessDTO from the
 * content id and gets a UserAccess object through initCMSService. It then enqueues the POST and
 * hands the outcome to the caller's callback. One shared instance per process is kept through
 * getInstance.
 */
package com.beldedor.uolelearningcore.data.rest.cms.account.access;

import android.content.Context;
import android.util.Log;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.uolelearningcore.data.dto.AccessDTO;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.data.vo.APIGenericResponseVO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAccessRestService extends AbstractRestService {
    private static final String TAG = "UserAccessRestService";
    /**
     * This is created on the first getInstance call. Later calls ignore their context argument and
     * return the object built with the first one.
     */
    private static UserAccessRestService instance;

    private UserAccess accessService;

    public UserAccessRestService(Context context) {
        super(context);
    }

    public static UserAccessRestService getInstance(Context context){
        if(instance == null){
            instance = new UserAccessRestService(context);
        }
        return instance;
    }

    public void register(final OnResponseCallback<APIGenericResponseVO> callback, final int contentId){
        final AccessDTO accessDTO = new AccessDTO(contentId);
        // The service object is rebuilt on every register call, which also refreshes the cache
        // timestamp. The path and payload given here match the interface's annotated POST.
        this.accessService = initCMSService("account/access", UserAccess.class, HttpMethod.POST, accessDTO);

        Call<APIGenericResponseVO> call = accessService.register(accessDTO);
        call.enqueue(new Callback<APIGenericResponseVO>() {
            @Override
            public void onResponse(Call<APIGenericResponseVO> call, Response<APIGenericResponseVO> response) {
                // Any HTTP reply, including error statuses, goes to onContentReceived. For a
                // non-2xx reply the body is null.
                callback.onContentReceived(response.body());
                Log.i(TAG, "Users access has been sent");
            }

            @Override
            public void onFailure(Call<APIGenericResponseVO> call, Throwable t) {
                // Only transport or conversion failures arrive here, and just the throwable's
                // message is kept.
                callback.onContentFailed(new APICommunicationException(t.getMessage()));
            }
        });
    }

}
