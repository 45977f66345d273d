/*
 * Keeps the current login session in preferences storage through PreferencesManager and hands out
 * its token. getInstance lazily creates one shared instance under the class lock.
 * getCurrentSession never returns null, so getActiveToken can read the token field directly and
 * only logs when that token is null.
 */
package com.beldedor.uolelearningcore.data.auth;

import android.content.Context;
import android.util.Log;

import com.beldedor.uolelearningcore.data.vo.Session;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

public class SessionManager {


    private static final String TAG = "SessionManager";
    private static SessionManager singleton;
    private PreferencesManager preferencesManager;

    public static synchronized SessionManager getInstance(Context context) {

        if (singleton == null) {
            singleton = new SessionManager(context);
        }
        return singleton;
    }

    public SessionManager(Context context) {
        preferencesManager = PreferencesManager.getInstance(context);
    }

    public String getActiveToken() {
        String token = getCurrentSession().token;
        if (token == null) {
            Log.e(TAG, "Session token is null!");
        }
        return token;
    }

    public void setCurrentSession(Session session) {
        preferencesManager.storeSession(session);
    }

    public Session getCurrentSession() {
        Session s = preferencesManager.retrieveSession();
        // An empty Session stands in when nothing is stored, so callers need no null check.
        return (s != null) ? s : new Session();
    }

}
