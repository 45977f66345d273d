/*
 * Registers a device push token with the gateway API by wrapping the string in a PushToken and
 * calling a proxy built through the inherited gateway setup. The request runs on the io scheduler
 * and its result is only logged on the Android main thread. register returns before the request
 * finishes, so callers never learn whether it succeeded.
 */
package com.beldedor.uolelearningcore.data.rest.gateway.api.pushmanager;

import android.content.Context;
import android.util.Log;

import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.data.vo.PushToken;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushManagerService extends AbstractRestService {

    private static final String TAG = "PushManagerService";

    private PushManagerService(Context context) {
        super(context);
    }

    /**
     * Each call builds a new instance rather than returning a shared one.
     */
    public static PushManagerService getInstance(Context context) {
        return new PushManagerService(context);
    }

    /**
     * Only failures while building the API proxy can propagate as HttpRestException; request
     * errors reach the error lambda and are logged.
     */
    public void register(String registrationToken) throws HttpRestException {
        initAPI().register(new PushToken(registrationToken))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        response ->
                            Log.i(TAG, "Push Token registered on API"),
                        error ->
                            Log.i(TAG, "Error on push token registration " + error.getMessage())
        );
    }

    private PushManagerAPI initAPI() throws HttpRestException {
        return initAPIGatewayService(PushManagerAPI.class);
    }
}
