/*
 * Process-wide holder for the OAuth2Module: getInstance lazily creates the single holder,
 * setUpDependencies stores the module, and getOAuth2Component returns null until that setter has
 * run.
 */
package com.beldedor.elearningapiservice.di.instance;

import com.beldedor.elearningapiservice.di.module.OAuth2Module;

public final class APIServiceComponentHolder {

    private static APIServiceComponentHolder instance;

    private OAuth2Module oAuth2Module;

    public static APIServiceComponentHolder getInstance() {
        if (instance == null) {
            instance = new APIServiceComponentHolder();
        }
        return instance;
    }

    public OAuth2Module getOAuth2Component() {
        return oAuth2Module;
    }

    public void setUpDependencies(OAuth2Module module) {
        this.oAuth2Module = module;
    }
}
