/*
 * Builds OkHttp clients with logging, error translation, default headers, a read timeout and
 * optional certificate pinning. providesOkHttpClient adds two application interceptors, then, when
 * headers are given, extends the caller's list with app and device headers and attaches them
 * through a network interceptor. A request model can replace the 25-second read timeout and supply
 * a pinning certificate.
 */
package com.beldedor.elearningapiservice.di.module;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.beldedor.elearning.securitylayer.pinning.PinningManager;
import com.beldedor.elearningapiservice.R;
import com.beldedor.elearningapiservice.argument.RequestHeader;
import com.beldedor.elearningapiservice.di.component.RetrofitComponent;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.elearningapiservice.model.request.APIRequestModel;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitModule implements RetrofitComponent {

    private static final int DEFAULT_REQUEST_TIMEOUT = 25;

    private Context mContext;
    private String X_APP_KEY = "X-APP-KEY";
    private String X_DEVICE_FAMILY = "X-DEVICE-FAMILY";
    private String X_DEVICE_OS = "X-DEVICE-OS";
    private String X_APP_VERSION = "X-APP-VERSION";

    public RetrofitModule(Context context) {
        mContext = context;
    }

    @Override
    public OkHttpClient providesOkHttpClient(List<RequestHeader> headers, APIRequestModel requestModel) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Logging is added before the exception handler, so it wraps it and also sees the failures
        // that handler throws.
        builder.addInterceptor(loggingInterceptor());
        builder.addInterceptor(exceptionHandlerInterceptor());
        //default request timeout
        builder.readTimeout(DEFAULT_REQUEST_TIMEOUT, TimeUnit.SECONDS);

        if (null != headers) {
            // Appends to the caller's list itself, so reusing one list for another client adds the
            // four defaults again and addHeader then sends repeated headers.
            addDefault(headers);
            // As a network interceptor it runs below both application interceptors, on each
            // network attempt.
            builder.networkInterceptors().add(headersInterceptor(headers));
        }

        if (requestModel != null) {
            // Only a positive value overrides: 60 gives a 60-second read timeout, while 0 or a
            // negative value keeps the 25-second default.
            if (requestModel.getRequestTimeout() > 0) {
                builder.readTimeout(requestModel.getRequestTimeout(), TimeUnit.SECONDS);
            }

            if (requestModel.getPinningCert() != null) {
                builder.sslSocketFactory(PinningManager.generate(requestModel.getPinningCert()).getSocketFactory());
            }
        }

        return builder.build();
    }

    private String getVersionName() {
        // Stays null when the package lookup fails, and that null becomes the app version header
        // value.
        String versionName = null;
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass().getName(), "NameNotFoundException: Error trying to fing app's version name.");
        }

        return versionName;
    }

    private void addDefault(List<RequestHeader> headers) {
        headers.add(new RequestHeader(X_APP_VERSION, getVersionName()));
        headers.add(new RequestHeader(X_APP_KEY, mContext.getString(R.string.app_key)));
        headers.add(new RequestHeader(X_DEVICE_FAMILY, mContext.getString(R.string.header_device_family)));
        headers.add(new RequestHeader(X_DEVICE_OS, "android"));
    }

    private Interceptor loggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // request and response lines only, so headers and bodies with keys and tokens stay out of the log
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }

    /**
     * Verifies if the Response is not successful or closed with exceptions for
     * translation to HttpRestException
     *
     * @return interceptor that performs the translation
     */
    private Interceptor exceptionHandlerInterceptor() {
        return chain -> {

            Request request = chain.request();
            Response response = null;
            try {
                response = chain.proceed(request);

                // Any status from 400 up, for example 404, closes the response and throws
                // HttpRestException carrying its message and 404.
                if ((response.code()) >= 400) {
                    response.close();
                    throw new HttpRestException(response.message(), response.code());
                }
            } catch (SocketTimeoutException e) {
                // The timeout is thrown by proceed, so response is still null and the message is
                // empty; the code comes from HttpError.
                throw new HttpRestException(getResponseMessage(response), HttpError.REQUEST_TIMEOUT.getCode());
            } catch (UnknownHostException e) {
                throw new HttpRestException(getResponseMessage(response), HttpError.NETWORK_CONNECT_TIMEOUT.getCode());
            }

            return response;
        };
    }

    private String getResponseMessage(Response response){
        return response != null ? response.message() : "";
    }

    private Interceptor headersInterceptor(List<RequestHeader> headers) {
        return chain -> {
            okhttp3.Request.Builder requestBuilder = chain.request().newBuilder();

            // The list is read at request time, so changes made to it after the client is built
            // still reach later requests.
            for (RequestHeader header : headers) {
                requestBuilder.addHeader(header.getName(), header.getValue());
            }

            return chain.proceed(requestBuilder.build());
        };
    }
}
