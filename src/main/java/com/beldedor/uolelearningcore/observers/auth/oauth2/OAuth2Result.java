/*
 * Outcome of an OAuth2 authentication, passed to OAuth2Observer.update. It pairs a granted or
 * denied status with the AccessGrantModel it concerns. Both values are fixed by the constructor
 * and exposed only through getters, so a result cannot be changed after it is built.
 */
package com.beldedor.uolelearningcore.observers.auth.oauth2;

import com.beldedor.elearningapiservice.model.oauth2.AccessGrantModel;
import com.beldedor.uolelearningcore.observers.auth.AuthenticationStatusFeedback;

public class OAuth2Result {
    private AuthenticationStatusFeedback statusFeedback;

    private AccessGrantModel accessGrantModel;

    public OAuth2Result(AuthenticationStatusFeedback statusFeedback, AccessGrantModel accessGrantModel) {
        this.statusFeedback = statusFeedback;
        this.accessGrantModel = accessGrantModel;
    }

    public AuthenticationStatusFeedback getStatusFeedback() {
        return statusFeedback;
    }

    public AccessGrantModel getAccessGrantModel() {
        return accessGrantModel;
    }
}
