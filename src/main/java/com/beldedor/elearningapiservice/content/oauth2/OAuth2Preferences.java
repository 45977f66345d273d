/*
 * Saves and restores the OAuth2 access grant and its derived credentials as Gson JSON strings in
 * SecureSharedPreferences, each under its own fixed key. Reads go through one generic helper that
 * parses the JSON back, or yields null when nothing is stored.
 */
package com.beldedor.elearningapiservice.content.oauth2;

import android.content.Context;

import com.google.gson.Gson;
import com.beldedor.elearning.securitylayer.content.SecureSharedPreferences;
import com.beldedor.elearningapiservice.model.oauth2.APIClientData;
import com.beldedor.elearningapiservice.model.oauth2.AccessGrantModel;
import com.beldedor.elearningapiservice.model.oauth2.OAuth2Credentials;

public class OAuth2Preferences {

    private final String OAUTH_2_OBJ_GRANT_MODEL = "prefs_oauth2_grant_model_key";
    private final String OAUTH_2_OBJ_CREDENTIALS_MODEL = "prefs_oauth2_creds_model_key";

    protected SecureSharedPreferences securePreferences;
    private Gson gson;

    public OAuth2Preferences(Context context) {
        securePreferences = new SecureSharedPreferences(context);
        gson = new Gson();
    }

    public void storeGrantModel(AccessGrantModel model) {
        // Stamps the expiration on the model itself before serializing, so the saved JSON carries
        // it and the caller's object is changed too.
        model.generateExpirationTimestamp();
        securePreferences.putString(OAUTH_2_OBJ_GRANT_MODEL, gson.toJson(model));
    }

    public AccessGrantModel retrieveGrantModel() {
        return retrieveObject(OAUTH_2_OBJ_GRANT_MODEL, AccessGrantModel.class);
    }

    public OAuth2Credentials retrieveCredentials() {
        return retrieveObject(OAUTH_2_OBJ_CREDENTIALS_MODEL, OAuth2Credentials.class);
    }

    public void storeCredentials(AccessGrantModel grantModel, APIClientData clientData) {
        OAuth2Credentials credentials = grantModel.toCredentials(clientData);
        securePreferences.putString(OAUTH_2_OBJ_CREDENTIALS_MODEL, gson.toJson(credentials));
    }

    @SuppressWarnings("unchecked")
    private <T> T retrieveObject(String key, Class classname) {
        String obtainedValue = securePreferences.getString(key, null);
        T notFound = null;
        // A null or empty stored string returns null without calling Gson; otherwise the JSON is
        // parsed into the given class and cast unchecked to T, so a mismatched class only fails
        // where the result is used.
        return ((obtainedValue != null) && !obtainedValue.isEmpty()) ? (T) gson.fromJson(obtainedValue, classname) : notFound;
    }
}
