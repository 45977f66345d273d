/*
 * Wraps a SecureSharedPreferences store and CMSServicePreferences to persist session data, user
 * identity, cookies, cache timestamps and remote look settings. Objects are saved as JSON strings
 * and read back with Gson. Cookies live in CMSServicePreferences, while their timestamp is kept
 * here. The last-request time written by updateCacheTimestamp drives isCacheInvalidated.
 * Subclasses use the protected securePreferences for their own keys.
 */
package com.beldedor.uolelearningcore.tools.sharedpreferences;

import android.content.Context;

import com.google.gson.Gson;
import com.beldedor.elearning.securitylayer.content.SecureSharedPreferences;
import com.beldedor.elearningapiservice.content.cms.CMSServicePreferences;
import com.beldedor.uolelearningcore.config.ApplicationConfig;
import com.beldedor.uolelearningcore.data.vo.Session;
import com.beldedor.uolelearningcore.models.settings.ExamSettings;
import com.beldedor.uolelearningcore.models.settings.RemoteSettings;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PreferencesManager {

    protected SecureSharedPreferences securePreferences;
    private static PreferencesManager mInstance = null;
    private static Context mContext;
    private CMSServicePreferences cmsPreferences;

    private static final String SESSION = "SESSION";
    private static final String USER_ID = "USER_ID";
    private static final String REGISTRATION_ID = "REGISTRATION_ID";
    private static final String APP_VERSION = "APP_VERSION";
    private static final String COOKIES_KEY = "COOKEIS_KEY";
    private static final String MESSAGE_HOLDER_KEY = "MESSAGE_HOLDER_KEY";
    private static final String USERNAME_KEY = "USERNAME_KEY";
    private static final String COOKIE_LIVE_TIMESTAMP = "COOKIE_LIVE_TIMESTAMP_KEY";
    private static final String LAST_REQUEST_TIMESTAMP = "LAST_REQUEST_TIMESTAMP";
    private static final String LOOK_KEY = "LOOK_KEY";
    private static final String EXAM_LOOK_KEY = "EXAM_LOOK_KEY";

    /**
     * Creates the shared instance with the first context it is given. Later calls return that same
     * instance and only replace mContext.
     */
    public static PreferencesManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PreferencesManager(context);
        mContext = context;
        return mInstance;
    }

    public PreferencesManager(Context context) {
        // Every instance, subclasses included, builds its own SecureSharedPreferences with the
        // same name, ApplicationConfig.PREVIOUS_APP_NAME.
        securePreferences = new SecureSharedPreferences(context, ApplicationConfig.PREVIOUS_APP_NAME);
        cmsPreferences = new CMSServicePreferences(context);
    }

    public void storeSession(Session session) {
        // A new Gson serializes the session to JSON on each call, and retrieveSession reverses
        // this.
        securePreferences.putString(SESSION, new Gson().toJson(session));
    }

    public void storeUserId(String id) {
        securePreferences.putString(USER_ID, id);
    }

    public Session retrieveSession() {
        // When no session is stored, the default empty string makes Gson return null.
        return new Gson().fromJson(securePreferences.getString(SESSION, ""), Session.class);
    }

    public SecureSharedPreferences getPrefs() {
        return securePreferences;
    }

    //cookies

    public void storeCookies(String cookies, long timestamp) {
        // A null value first clears stored cookies through removeCookies; the timestamp below is
        // stored in every case.
        if (cookies == null) {
            removeCookies();
        }
        cmsPreferences.storeCookie(cookies);
        // isTokenUpToDate reads this value as milliseconds, so callers pass a millisecond time.
        securePreferences.putLong(COOKIE_LIVE_TIMESTAMP, timestamp);
    }

    private void removeCookies() {
        cmsPreferences.removeCookies();
    }

    public void updateCacheTimestamp() {
        // Stored in seconds; isCacheInvalidated multiplies it by 1000 before comparing.
        long validation = Calendar.getInstance().getTimeInMillis() / 1000; //unix timestamp to store ttl
        securePreferences.putLong(LAST_REQUEST_TIMESTAMP, validation);
    }

    public String retrieveCookies() {
        return cmsPreferences.retrieveCookie();
    }

    @Deprecated
    public boolean isTokenUpToDate() {
        boolean isTokenCacheUpToDate = false;
        // The default of -1 marks a missing timestamp, which counts as out of date.
        long timestamp = securePreferences.getLong(COOKIE_LIVE_TIMESTAMP, -1);
        if (timestamp >= 0) {
            long nowMillis = System.currentTimeMillis();
            GregorianCalendar now = new GregorianCalendar();
            now.setTimeInMillis(nowMillis);
            GregorianCalendar liveTimestamp = new GregorianCalendar();
            liveTimestamp.setTimeInMillis(timestamp);

            // Only calendar day-of-year values are compared, not the full elapsed time. A login on
            // day 100 checked on day 125 gives 25, which is under 30, so the token counts as
            // current.
            int daysSinceLogin = now.get(Calendar.DAY_OF_YEAR) - liveTimestamp.get(Calendar.DAY_OF_YEAR);

            if (daysSinceLogin < 30) {
                isTokenCacheUpToDate = true;
            }
        }
        return isTokenCacheUpToDate;
    }

    public boolean isCacheInvalidated() {
        boolean needRequest = true;

        // When no request is recorded, the default of -1 leaves needRequest true.
        long timestamp = securePreferences.getLong(LAST_REQUEST_TIMESTAMP, -1);
        if (timestamp >= 0) {
            long nowMillis = System.currentTimeMillis();
            GregorianCalendar now = new GregorianCalendar();
            now.setTimeInMillis(nowMillis);

            GregorianCalendar lastRequest = new GregorianCalendar();
            lastRequest.setTimeInMillis(timestamp * 1000); //unix timestamp back to ms
            long elapsedLife = now.getTimeInMillis() - lastRequest.getTimeInMillis();
            // The window is 30 minutes, or 1,800,000 ms. A request made 20 minutes ago gives
            // 1,200,000 ms elapsed, so no new request is needed.
            if (elapsedLife < (30 * 60 * 1000)) {
                needRequest = false;
            }
        }
        return needRequest;
    }

    public void storeUsername(String username) {
        securePreferences.putString(USERNAME_KEY, username);
    }

    public String retrieveUsername() {
        // Returns an empty string rather than null when no name is stored; retrieveUserId behaves
        // the same way.
        return securePreferences.getString(USERNAME_KEY, "");
    }


    public String retrieveUserId() {
        return securePreferences.getString(USER_ID, "");
    }

    public void storeLook(RemoteSettings remoteSettings) {
        // getLook parses this string with Gson, so RemoteSettings.toString must produce the JSON
        // form of the object.
        securePreferences.putString(LOOK_KEY, remoteSettings.toString());
    }

    public void storeExamLook(ExamSettings examSettings) {
        Gson gson = new Gson();
        String rs = gson.toJson(examSettings);
        securePreferences.putString(EXAM_LOOK_KEY, rs);
    }

    public RemoteSettings getLook() {
        // A null here means nothing is stored; a stored string that is not valid JSON makes Gson
        // throw instead.
        String ls = securePreferences.getString(LOOK_KEY, null);
        if (ls != null) {
            Gson g = new Gson();
            return g.fromJson(ls, RemoteSettings.class);
        } else {
            return null;
        }
    }

    public ExamSettings getExamLook() {
        // Works like getLook, for the exam settings written by storeExamLook.
        String ls = securePreferences.getString(EXAM_LOOK_KEY, null);
        if (ls != null) {
            Gson g = new Gson();
            return g.fromJson(ls, ExamSettings.class);
        } else {
            return null;
        }
    }

    public boolean hasSettings() {
        // True only when a look was stored and parses to a non-null value.
        if (getLook() == null) {
            return false;
        } else {
            return true;
        }
    }

    public void storeMessageHolder(MessageHolder messageHolder) {
        // retrieveMessageHolder reads this back with Gson, so the string must be the holder's JSON
        // form.
        securePreferences.putString(MESSAGE_HOLDER_KEY, messageHolder.toString());
    }

    public MessageHolder retrieveMessageHolder() {
        String messageHolderJson = securePreferences.getString(MESSAGE_HOLDER_KEY, null);
        // Missing data yields an empty MessageHolder rather than null, so callers can use the
        // result directly.
        if (messageHolderJson == null)
            return new MessageHolder();
        return new Gson().fromJson(messageHolderJson, MessageHolder.class);
    }

}
