/*
 * Retrofit interface for the OAuth2 token endpoint. Both calls POST form-encoded fields to the
 * same path and return an RxJava Observable of the granted token.
 */
package com.beldedor.elearningapiservice.api.factory.oauth2;

import com.beldedor.elearningapiservice.model.oauth2.AccessGrantModel;
import com.beldedor.elearningapiservice.model.oauth2.enums.OAuth2GrantType;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface AuthorizationServerAPI {

    /**
     * Password grant that exchanges the username and password, together with the client id and
     * secret, for a token.
     */
    @FormUrlEncoded
    @POST(OAuth2Service.API_GATEWAY_OAUTH_PATH)
    Observable<AccessGrantModel> getAccessToken(
            @Field("grant_type") OAuth2GrantType grantType,
            @Field("username") String username,
            @Field("password") String password,
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret
    );

    /**
     * Refresh grant that sends the stored refresh token in place of user credentials.
     */
    @FormUrlEncoded
    @POST(OAuth2Service.API_GATEWAY_OAUTH_PATH)
    Observable<AccessGrantModel> refreshAccessToken(
            @Field("grant_type") OAuth2GrantType grantType,
            @Field("client_id") String client_id,
            @Field("refresh_token") String refresh_token,
            @Field("client_secret") String client_secret
    );
}
