package com.beldedor.elearningapiservice.model.oauth2;

import com.google.gson.annotations.SerializedName;
import com.beldedor.elearningapiservice.model.oauth2.enums.OAuth2TokenType;

import java.util.concurrent.TimeUnit;

/**
 * The authorization server's answer to a token request.
 */
public class AccessGrantModel {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private OAuth2TokenType tokenType;

    /**
     * Lifetime of the access token, in seconds from when it was granted.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("user_id")
    private String userId;

    /**
     * When the access token expires (ms since the epoch); set on receipt, kept with the stored grant.
     */
    @SerializedName("expiration_timestamp")
    private long expirationTimestamp;

    public void generateExpirationTimestamp() {
        this.expirationTimestamp = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresIn);
    }

    public boolean needsRefresh() {
        return System.currentTimeMillis() >= expirationTimestamp;
    }

    /**
     * The credentials for refreshing this grant.
     */
    public OAuth2Credentials toCredentials(APIClientData clientData) {
        return new OAuth2Credentials(refreshToken, clientData);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public OAuth2TokenType getTokenType() {
        return tokenType;
    }

    public String getUserId() {
        return userId;
    }
}
