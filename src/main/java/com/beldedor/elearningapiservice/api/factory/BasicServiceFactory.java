/*
 * Creates a Retrofit proxy for a service interface with Gson conversion and Retrofit's default
 * HTTP client, building a new Retrofit on every call.
 */
package com.beldedor.elearningapiservice.api.factory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BasicServiceFactory {

    public <T> T initService(String baseUrl, Class serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return (T) serviceClass.cast(retrofit.create(serviceClass));
    }
}
