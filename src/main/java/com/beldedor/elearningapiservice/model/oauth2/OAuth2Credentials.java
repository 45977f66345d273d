/*
 * Carries the fields of one token request: the public constructor fills the username and password,
 * the other fills the refresh token, and each leaves the remaining pair null while copying the
 * client id and secret out of the given APIClientData. The grant type stays null until
 * setGrantType is called, since neither constructor sets it.
 */
package com.beldedor.elearningapiservice.model.oauth2;

import com.beldedor.elearningapiservice.model.oauth2.enums.OAuth2GrantType;

/**
 * What a token request sends: the user's credentials (password grant) or a refresh token (refresh
 * grant), with the client data.
 */
public class OAuth2Credentials {

    private OAuth2GrantType grantType;
    private String username;
    private String password;
    private String refreshToken;
    private String clientId;
    private String clientSecret;

    public OAuth2Credentials(String username, String password, APIClientData clientData) {
        this.username = username;
        this.password = password;
        this.clientId = clientData.getClientId();
        this.clientSecret = clientData.getClientSecret();
    }

    /**
     * Package-private; AccessGrantModel.toCredentials calls it with the refresh token it stored.
     */
    OAuth2Credentials(String refreshToken, APIClientData clientData) {
        this.refreshToken = refreshToken;
        this.clientId = clientData.getClientId();
        this.clientSecret = clientData.getClientSecret();
    }

    public OAuth2GrantType getGrantType() {
        return grantType;
    }

    public void setGrantType(OAuth2GrantType grantType) {
        this.grantType = grantType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
