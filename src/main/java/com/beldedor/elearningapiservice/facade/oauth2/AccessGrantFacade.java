package com.beldedor.elearningapiservice.facade.oauth2;

import com.beldedor.elearningapiservice.api.factory.oauth2.OAuth2Service;
import com.beldedor.elearningapiservice.content.oauth2.OAuth2Preferences;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.oauth2.AccessGrantModel;

public class AccessGrantFacade {

    private OAuth2Service oAuth2Service;

    private OAuth2Preferences preferences;

    public AccessGrantFacade(OAuth2Service oAuth2Service, OAuth2Preferences preferences) {
        this.oAuth2Service = oAuth2Service;
        this.preferences = preferences;
    }

    /**
     * Method that is responsible to return the updated access grant model.
     * It will check if the access token needs a refresh and then update it.
     */
    public AccessGrantModel getAccessGrantModel() throws HttpRestException {
        AccessGrantModel model = this.preferences.retrieveGrantModel();

        if (model != null && model.needsRefresh()) {
            model = this.oAuth2Service.refreshAndGetAccessToken();
        }

        return model;
    }
}
