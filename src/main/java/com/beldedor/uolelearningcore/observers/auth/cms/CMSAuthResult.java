/*
 * Pairs a granted or denied status with the AuthDTO it concerns, for delivery to
 * CMSAuthObserver.update. Both values are set once in the constructor. The class has no setters,
 * so they are only read afterward.
 */
package com.beldedor.uolelearningcore.observers.auth.cms;

import com.beldedor.uolelearningcore.data.dto.AuthDTO;
import com.beldedor.uolelearningcore.observers.auth.AuthenticationStatusFeedback;

public class CMSAuthResult {
    private AuthenticationStatusFeedback statusFeedback;

    private AuthDTO authDTO;

    public CMSAuthResult(AuthenticationStatusFeedback statusFeedback, AuthDTO authDTO) {
        this.statusFeedback = statusFeedback;
        this.authDTO = authDTO;
    }

    public AuthenticationStatusFeedback getStatusFeedback() {
        return statusFeedback;
    }

    public AuthDTO getAuthDTO() {
        return authDTO;
    }
}
