/*
 * Builds the OAuth2 objects from one stored Context: each call creates new OAuth2Service and
 * OAuth2Preferences instances, and provideAccessGrantFacade wires a fresh pair into an
 * AccessGrantFacade, so nothing is shared between calls.
 */
package com.beldedor.elearningapiservice.di.module;

import android.content.Context;

import com.beldedor.elearningapiservice.api.factory.oauth2.OAuth2Service;
import com.beldedor.elearningapiservice.content.oauth2.OAuth2Preferences;
import com.beldedor.elearningapiservice.facade.oauth2.AccessGrantFacade;

public class OAuth2Module {

    protected Context context;

    public OAuth2Module(Context context) {
        this.context = context;
    }

    public AccessGrantFacade provideAccessGrantFacade() {
        return new AccessGrantFacade(getOAuth2Service(), getOAuth2Preferences());
    }

    public OAuth2Preferences getOAuth2Preferences() {
        return new OAuth2Preferences(context);
    }

    public OAuth2Service getOAuth2Service() {
        return new OAuth2Service(context);
    }
}
