/*
 * Contract for building an OkHttp client from a list of extra request headers and an optional
 * request model.
 */
package com.beldedor.elearningapiservice.di.component;

import com.beldedor.elearningapiservice.argument.RequestHeader;
import com.beldedor.elearningapiservice.model.request.APIRequestModel;

import java.util.List;

import okhttp3.OkHttpClient;

public interface RetrofitComponent {

    OkHttpClient providesOkHttpClient(List<RequestHeader> headers, APIRequestModel requestModel);
}
