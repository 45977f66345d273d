/*
 * Callback pair that receives either an access grant model on success or an API communication
 * exception on failure.
 */
package com.beldedor.elearningapiservice.callback.oauth2;

import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.oauth2.AccessGrantModel;

public interface OAuth2GrantCallback {

    void onSuccess(AccessGrantModel model);

    void onError(APICommunicationException error);
}
