/*
 * Declares the Retrofit endpoint that posts a push token as the JSON body and emits the raw
 * response.
 */
package com.beldedor.uolelearningcore.data.rest.gateway.api.pushmanager;

import com.beldedor.uolelearningcore.data.vo.PushToken;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PushManagerAPI {
    @POST("push/v1/tokens")
    Observable<ResponseBody> register(@Body PushToken pushToken);
}
