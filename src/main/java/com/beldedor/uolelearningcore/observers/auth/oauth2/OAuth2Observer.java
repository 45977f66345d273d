/*
 * Callback contract through which an OAuth2Result is handed to a listener.
 */
package com.beldedor.uolelearningcore.observers.auth.oauth2;

public interface OAuth2Observer {
    void update(OAuth2Result oAuth2Result);
}
