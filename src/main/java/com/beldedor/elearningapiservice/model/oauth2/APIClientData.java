/*
 * Holds a client id and secret that never change after construction; the second constructor copies
 * both out of an OAuth2Credentials, so the client part of a token request can be turned back into
 * client data.
 */
package com.beldedor.elearningapiservice.model.oauth2;

/**
 * The OAuth2 client registration (client id and secret) the app authenticates as.
 */
public class APIClientData {

    private final String clientId;
    private final String clientSecret;

    public APIClientData(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public APIClientData(OAuth2Credentials credentials) {
        this(credentials.getClientId(), credentials.getClientSecret());
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
