/*
 * Runs the account calls against the CMS: login, logout, terms acceptance, password reset and
 * sign-up. Each call builds an AuthService object through initCMSService, enqueues one POST and
 * reports the result to an OnResponseCallback. Login also fetches the client's external IP and
 * sends it in a header. It then tells attached CMSAuthObserver instances whether access was
 * granted, stores the session cookie from the reply, and sends HttpRestException failures to
 * AuthErrorHandler. Observers belong to the instance, so attach them to the same object that
 * performs login.
 */
package com.beldedor.uolelearningcore.data.rest.cms.account.auth;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.uolelearningcore.data.dto.AccountDTO;
import com.beldedor.uolelearningcore.data.dto.AuthDTO;
import com.beldedor.uolelearningcore.data.dto.TermsAcceptedDTO;
import com.beldedor.uolelearningcore.data.exception.AuthErrorHandler;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.data.vo.APIGenericResponseVO;
import com.beldedor.uolelearningcore.data.vo.Recipients;
import com.beldedor.uolelearningcore.data.vo.Session;
import com.beldedor.uolelearningcore.observers.auth.AuthenticationStatusFeedback;
import com.beldedor.uolelearningcore.observers.auth.cms.CMSAuthObserver;
import com.beldedor.uolelearningcore.observers.auth.cms.CMSAuthResult;
import com.beldedor.uolelearningcore.tools.ExternalIPExecute;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthRestService extends AbstractRestService {

    private static final String TAG = "AuthRestService";
    /**
     * This is the key for the login reply's header multimap; the lookup is an exact map get.
     */
    private static final String COOKIE_KEY = "set-cookie";

    private AuthService authService;
    private PreferencesManager preferences;
    /**
     * Observers are notified in attach order. ArrayList allows the same observer to be added
     * twice, and detach removes only one occurrence.
     */
    private List<CMSAuthObserver> authObserverList = new ArrayList<>();

    public AuthRestService(Context context) {
        super(context);
    }

    /**
     * Each call returns a new object rather than a cached one. This is the only place preferences
     * is set, and storeCookies depends on it.
     */
    public static AuthRestService getInstance(Context context){
        AuthRestService restService = new AuthRestService(context);
        restService.preferences = new PreferencesManager(context);
        return restService;
    }

    /**
     * This uses the caller's AuthService as given and skips initCMSService. So no cache-timestamp
     * update happens and no local timeout or pinning is applied.
     */
    public void login(String username, String password, AuthService authService, final OnResponseCallback<Session> callback){
        AuthDTO account = new AuthDTO(username, password);
        this.login(account, callback, authService);
    }

    public void login(String username, String password, final OnResponseCallback<Session> callback){
        AuthDTO account = new AuthDTO(username, password);

        // The service object is kept in the field, replacing whatever an earlier call stored
        // there.
        this.authService = initCMSService("account/login", AuthService.class, HttpMethod.POST, account);
        this.login(account, callback, authService);
    }

    public void login(final AuthDTO account, final OnResponseCallback<Session> callback, AuthService authService) {
        // This stays null if the IP lookup fails. Retrofit leaves a @Header out when its value is
        // null, so login then proceeds without X-CLIENT-IP.
        String clientIp = null;

        try {
            // get() blocks the calling thread until the external-IP task finishes. Lookup failures
            // are printed and login continues.
            clientIp = getExternalIP().get();
        }catch(ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        Call<Session> call = authService.login(clientIp, account);
        call.enqueue(new Callback<Session>() {
            @Override
            public void onResponse(Call<Session> call, Response<Session> response) {
                try {
                    // Observers run before the callback, and cookies are stored before it, so a
                    // callback that reads stored cookies sees this login's session.
                    if(response.isSuccessful()) {
                        notifyObservers(account, AuthenticationStatusFeedback.GRANTED);
                        storeCookies(response);
                        callback.onContentReceived(response.body());
                    }else{
                        notifyObservers(account, AuthenticationStatusFeedback.DENIED);
                        // A non-2xx reply reports DENIED and fails with the status code as text,
                        // for example "401". HTTP error replies do not pass through
                        // handleRestError.
                        callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                    }
                }catch(HttpRestException exception) {
                    handleRestError(exception);
                    callback.onContentFailed(new APICommunicationException(exception));
                }
            }

            @Override
            public void onFailure(Call<Session> call, Throwable t) {
                try {
                    notifyObservers(account, AuthenticationStatusFeedback.DENIED);
                    // handleRestError acts only when t is an HttpRestException; other failures go
                    // straight to the callback.
                    handleRestError(t);
                    callback.onContentFailed(new APICommunicationException(t.getMessage()));
                }catch(HttpRestException exception) {
                    handleRestError(exception);
                    callback.onContentFailed(new APICommunicationException(exception));
                }
            }
        });
    }

    /**
     * One result object is shared by all observers. The first observer exception is rethrown with
     * its message but with HttpError.UNKNOWN's code, so its original code is lost.
     */
    private void notifyObservers(AuthDTO account, AuthenticationStatusFeedback status) throws HttpRestException {
        CMSAuthResult result = new CMSAuthResult(status, account);

        for(CMSAuthObserver obs: authObserverList) {
            try {
                obs.update(result);
            } catch (HttpRestException exception) {
                throw new HttpRestException(exception.getMessage(), HttpError.UNKNOWN.getCode());
            }
        }
    }

    /**
     * Logout posts no payload. Stored cookies are left as they are here; only the server reply is
     * forwarded.
     */
    public void logout(final OnResponseCallback<APIGenericResponseVO> callback){
        this.authService = initCMSService("account/logout", AuthService.class, HttpMethod.POST, null);
        Call<APIGenericResponseVO> call = authService.logout();
        call.enqueue(new Callback<APIGenericResponseVO>() {
            @Override
            public void onResponse(Call<APIGenericResponseVO> call, Response<APIGenericResponseVO> response) {
                if(response.isSuccessful()){
                    callback.onContentReceived(response.body());
                }else{
                    callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                }
            }

            @Override
            public void onFailure(Call<APIGenericResponseVO> call, Throwable t) {
                callback.onContentFailed(new APICommunicationException(t.getMessage()));
            }
        });
    }

    /**
     * The callback may be null, in which case the reply and any failure are dropped without
     * notice.
     */
    public void termsAccepted(@Nullable final OnResponseCallback<APIGenericResponseVO> callback){
        TermsAcceptedDTO acceptedDTO = new TermsAcceptedDTO();
        this.authService = initCMSService("account/terms_accepted", AuthService.class, HttpMethod.POST, acceptedDTO);
        Call<APIGenericResponseVO> call = authService.terms(acceptedDTO);
        call.enqueue(new Callback<APIGenericResponseVO>() {
            @Override
            public void onResponse(Call<APIGenericResponseVO> call, Response<APIGenericResponseVO> response) {
                if(callback != null) {
                    if (response.isSuccessful()) {
                        callback.onContentReceived(response.body());
                    } else {
                        callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                    }
                }
            }

            @Override
            public void onFailure(Call<APIGenericResponseVO> call, Throwable t) {
                if(callback != null) {
                    callback.onContentFailed(new APICommunicationException(t.getMessage()));
                }
            }
        });
    }

    /**
     * Transport failures keep the whole throwable via toCommunicationException, unlike login and
     * logout, which keep only its message.
     */
    public void resetPassword(final AccountDTO accountDTO, final OnResponseCallback<Recipients> callback){
        this.authService = initCMSService("account/resetPassword", AuthService.class, HttpMethod.POST, accountDTO);
        Call<Recipients> call = authService.resetPassword(accountDTO);
        call.enqueue(new Callback<Recipients>() {
            @Override
            public void onResponse(Call<Recipients> call, Response<Recipients> response) {
                // Non-2xx replies are reported as failures with the status code as text.
                if(response.isSuccessful()){
                    callback.onContentReceived(response.body());
                }else{
                    callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                }
            }

            @Override
            public void onFailure(Call<Recipients> call, Throwable t) {
                callback.onContentFailed(toCommunicationException(t));
            }
        });
    }

    public void signUp(final AccountDTO accountDTO, final OnResponseCallback<Recipients> callback){
        // Sign-up posts to the bare "account" path, matching AuthService.signUp.
        this.authService = initCMSService("account", AuthService.class, HttpMethod.POST, accountDTO);
        Call<Recipients> call = authService.signUp(accountDTO);
        call.enqueue(new Callback<Recipients>() {
            @Override
            public void onResponse(Call<Recipients> call, Response<Recipients> response) {
                if(response.isSuccessful()){
                    callback.onContentReceived(response.body());
                }else{
                    callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                }
            }

            @Override
            public void onFailure(Call<Recipients> call, Throwable t) {
                callback.onContentFailed(toCommunicationException(t));
            }
        });
    }

    /**
     * ExternalIPExecute runs with the service context, and its execute returns a Future whose get
     * waits for the address.
     */
    private Future<String> getExternalIP() {
        return new ExternalIPExecute(context).execute();
    }

    /**
     * Only the first Set-Cookie value is stored, with the current time in milliseconds. If the
     * header is missing, the map lookup yields null and the resulting exception is caught and
     * logged. Login then still completes with nothing stored.
     */
    private void storeCookies(Response<Session> response) {
        try {
            String cms_cookies = response.headers().toMultimap().get(COOKIE_KEY).get(0);
            preferences.storeCookies(cms_cookies, new Date().getTime());
        }catch(Exception exception) {
            Log.e("AuthRestService", "Error on store cookie");
        }
    }

    /**
     * Login failures go to AuthErrorHandler, so NOT_ACCEPTABLE restores the stored session and
     * opens the main screen instead of showing a toast.
     */
    @Override
    protected void handleRestError(final Throwable throwable){
        AuthErrorHandler errorHandler = new AuthErrorHandler(this.context);
        if (throwable instanceof HttpRestException) {
            HttpRestException restException = (HttpRestException) throwable;
            errorHandler.handleError(restException.getErrorCode(), restException.getMessage());
        }
    }

    /**
     * Returns this so attach calls can be chained after getInstance.
     */
    public AuthRestService attachObserver(CMSAuthObserver observer) {
        authObserverList.add(observer);
        return this;
    }

    public AuthRestService detachObserver(CMSAuthObserver observer) {
        authObserverList.remove(observer);
        return this;
    }

    /**
     * Removes every observer, so later logins notify no one until observers are attached again.
     */
    public void detachAllObservers(){ authObserverList.clear();
    }
}
