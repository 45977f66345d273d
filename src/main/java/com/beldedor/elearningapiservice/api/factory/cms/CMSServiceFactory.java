/*
 * Builds a Retrofit proxy for one CMS request whose HTTP client sends HMAC authentication headers.
 * buildHeaders reads the clock once, signs that timestamp as the only HMAC header together with
 * the method, path and payload through HmacManager, and then lists the timestamp, public key,
 * hash, Base64 header names, stored cookie and, where needed, a JSON content type. initService
 * hands that list and the request model to the OkHttpClient from RetrofitComponentHolder. It is
 * called again for each request, because the signature covers that request's own path and payload.
 */
package com.beldedor.elearningapiservice.api.factory.cms;

import com.beldedor.elearning.securitylayer.hmac.HmacHeader;
import com.beldedor.elearning.securitylayer.hmac.HmacHeadersBuilder;
import com.beldedor.elearning.securitylayer.hmac.HmacManager;
import com.beldedor.elearningapiservice.argument.RequestHeader;
import com.beldedor.elearningapiservice.content.cms.CMSServicePreferences;
import com.beldedor.elearningapiservice.di.instance.RetrofitComponentHolder;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.elearningapiservice.model.request.APIRequestModel;
import com.beldedor.elearningapiservice.model.request.CMSRequestModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CMSServiceFactory {

    private Retrofit retrofit;
    private String baseUrl;
    private CMSServicePreferences preferences;

    private String X_COOKIE = "cookie";
    private String X_AUTH_HEADER = "X-AUTH-HEADER";
    private String X_AUTH_TIMESTAMP = "X-AUTH-TIMESTAMP";
    private String X_AUTH_HASH = "X-AUTH-HASH";
    private String X_AUTH_PUBLIC = "X-AUTH-PUBLIC";
    private String X_CONTENT_TYPE = "CONTENT-TYPE";

    public CMSServiceFactory(String baseUrl, CMSServicePreferences preferences) {
        this.baseUrl = baseUrl;
        this.preferences = preferences;
    }

    public <T> T initService(CMSRequestModel requestModel) {

        List<RequestHeader> headers = buildHeaders(requestModel);

        // The retrofit field is replaced on every call, while a proxy returned earlier keeps its
        // own client and headers.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildClient(headers, requestModel))
                .build();

        return (T) requestModel.getServiceClass().cast(
                retrofit.create(requestModel.getServiceClass()));
    }

    private OkHttpClient buildClient(List<RequestHeader> headers, APIRequestModel requestModel) {

        return RetrofitComponentHolder
                .getInstance()
                .getRetrofitComponent()
                .providesOkHttpClient(headers, requestModel);
    }


    private List<RequestHeader> buildHeaders(CMSRequestModel requestModel) {
        // One reading of the clock feeds both the signed HMAC header and the X-AUTH-TIMESTAMP
        // header that is sent, so the two always carry the same value.
        final long timestamp = System.currentTimeMillis();

        List<HmacHeader> hmacHeaders = createHmacHeaders(new RequestHeader(X_AUTH_TIMESTAMP, String.valueOf(timestamp)));

        HmacManager hmacManager;

        // With no payload the three-argument constructor is used, so the signed message ends in a
        // bare '+'.
        if(requestModel.getPayload() != null) {
            hmacManager = new HmacManager(requestModel.getMethod().toString(), requestModel.getPath(), requestModel.getPayload(), hmacHeaders);
        } else {
            hmacManager = new HmacManager(requestModel.getMethod().toString(), requestModel.getPath(), hmacHeaders);
        }

        String valuesHeaderEncode64 = hmacManager.getHashHeaders();
        String hash = hmacManager.getHash();

        List<RequestHeader> headerList = new ArrayList<>();
        headerList.add(new RequestHeader(X_AUTH_TIMESTAMP, String.valueOf(timestamp)));
        // This literal equals the value of HmacManager.HMAC_PUBLIC_KEY.
        headerList.add(new RequestHeader(X_AUTH_PUBLIC, "YOUR_HMAC_PUBLIC_KEY"));
        headerList.add(new RequestHeader(X_AUTH_HASH, hash));
        headerList.add(new RequestHeader(X_AUTH_HEADER, valuesHeaderEncode64));
        headerList.add(new RequestHeader(X_COOKIE, preferences.retrieveCookie()));

        // The content type is added for every method except GET and DELETE.
        if(requestModel.getMethod() != HttpMethod.GET && requestModel.getMethod() != HttpMethod.DELETE) {
            headerList.add(new RequestHeader(X_CONTENT_TYPE, "application/json; charset=utf-8"));
        }


        return headerList;
    }

    private List<HmacHeader> createHmacHeaders(RequestHeader... headers) {
        // getInstance returns the shared builder with a new empty list, so lists returned earlier
        // are not appended to.
        HmacHeadersBuilder builder = HmacHeadersBuilder.getInstance();

        for(RequestHeader header : headers) {
            builder.add(header.getName(), header.getValue());
        }

        return builder.build();
    }

}
