/*
 * Persists a single CMS cookie string under one fixed key in SecureSharedPreferences, with methods
 * to store, read and remove it.
 */
package com.beldedor.elearningapiservice.content.cms;

import android.content.Context;

import com.beldedor.elearning.securitylayer.content.SecureSharedPreferences;

/**
 * In charge of storing and retrieving the app's cookies used in content calls on the CMS;
 */
public class CMSServicePreferences {

    private static CMSServicePreferences instance;

    private final String KEY_COOKIE = "prefs_service_cookie_key";

    protected SecureSharedPreferences securePreferences;

    public CMSServicePreferences(Context context) {
        securePreferences = new SecureSharedPreferences(context);
    }

    public void storeCookie(String cookie) {
        securePreferences.putString(KEY_COOKIE, cookie);
    }

    public String retrieveCookie() {
        return securePreferences.getString(KEY_COOKIE, "");
    }

    /**
     * Lazily creates one shared instance; the context passed on the first call is kept, and later
     * calls ignore their context argument.
     */
    public static CMSServicePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CMSServicePreferences(context);
        }
        return instance;
    }

    public void removeCookies() {
        securePreferences.remove(KEY_COOKIE);
    }


}
