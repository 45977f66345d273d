/*
 * Base object exposed to WebView JavaScript. Subclasses supply closeWebView and logout, while
 * retrieveToken hands the page the current access token. The facade is fetched once from the
 * component holder at construction, so that holder must be ready first.
 */
package com.beldedor.elearningapiservice.utils.webview;

import android.webkit.JavascriptInterface;

import com.beldedor.elearningapiservice.di.instance.APIServiceComponentHolder;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.facade.oauth2.AccessGrantFacade;
import com.beldedor.elearningapiservice.model.oauth2.AccessGrantModel;

public abstract class APIGatewayJSInterface {
    private final AccessGrantFacade accessGrantFacade;
    public static final String API_GATEWAY_WEB_VIEW_JS_INTERFACE = "jsinterface";

    public APIGatewayJSInterface() {
        this.accessGrantFacade = APIServiceComponentHolder.getInstance().getOAuth2Component()
                .provideAccessGrantFacade();
    }

    @JavascriptInterface
    public String retrieveToken() throws HttpRestException {
        // Goes through the facade, so a token that needs a refresh is refreshed first, and returns
        // null when no grant is stored.
        AccessGrantModel accessGrantModel = this.accessGrantFacade.getAccessGrantModel();
        return accessGrantModel != null ? accessGrantModel.getAccessToken() : null;
    }

    public abstract void closeWebView();

    public abstract void logout();
}
