/*
 * Exposes token retrieval, logout and WebView closing to JavaScript running in a WebView, routing
 * each call to the hosting UOLActivity and an ApplicationFacade built for it.
 */
package com.beldedor.uolelearningcore.tools;

import android.webkit.JavascriptInterface;

import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.utils.webview.APIGatewayJSInterface;
import com.beldedor.uolelearningcore.activities.UOLActivity;
import com.beldedor.uolelearningcore.facade.ApplicationFacade;

public class CoreGatewayJSInterface extends APIGatewayJSInterface {

    private UOLActivity activity;

    private ApplicationFacade applicationFacade;

    public CoreGatewayJSInterface(UOLActivity activity) {
        this.activity = activity;

        applicationFacade = new ApplicationFacade(activity);
    }

    @JavascriptInterface
    public String getToken() {
        String token = null;

        // If the token cannot be fetched the user is logged out and JavaScript receives null.
        try {
            token = retrieveToken();
        } catch (HttpRestException e) {
            applicationFacade.doLogout(activity, e);
        }

        return token;
    }

    @Override
    @JavascriptInterface
    public void logout() {
        applicationFacade.doLogout(activity);
    }

    @Override
    @JavascriptInterface
    public void closeWebView() {
        // JavaScript bridge calls arrive off the main thread, so navigation is reset on the UI
        // thread.
        activity.runOnUiThread(() -> activity.resetNavigation());
    }
}
