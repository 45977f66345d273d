package com.beldedor.elearningapiservice.api.factory.oauth2;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.beldedor.elearningapiservice.api.configuration.APIConfig;
import com.beldedor.elearningapiservice.argument.RequestHeader;
import com.beldedor.elearningapiservice.callback.oauth2.OAuth2GrantCallback;
import com.beldedor.elearningapiservice.content.oauth2.OAuth2Preferences;
import com.beldedor.elearningapiservice.di.instance.RetrofitComponentHolder;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.facade.oauth2.AccessGrantFacade;
import com.beldedor.elearningapiservice.model.oauth2.APIClientData;
import com.beldedor.elearningapiservice.model.oauth2.AccessGrantModel;
import com.beldedor.elearningapiservice.model.oauth2.OAuth2Credentials;
import com.beldedor.elearningapiservice.model.oauth2.enums.OAuth2GrantType;
import com.beldedor.elearningapiservice.model.request.APIRequestModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 *
 * OAuth2 Authorization Server API Service
 *
 * The OAuth2 service communicates with the API Gateway OAuth2 authorization server.
 * This class is responsible to control the access grants' facade.
 *
 */

public class OAuth2Service {

    private static final String TAG = "OAuth2Service";

    public static final String AUTHORIZATION_HEADER_KEY = "Authorization";
    public static final String API_GATEWAY_OAUTH_PATH = "authserver/v1/oauth2/token";

    private OAuth2Preferences preferences;
    private AccessGrantFacade accessGrantFacade;

    /**
     * Constructor
     *
     * Takes the context to build into oauth preferences
     *
     * @param context, the android Context
     */
    public OAuth2Service(Context context) {
        this.preferences = new OAuth2Preferences(context);
        this.accessGrantFacade = new AccessGrantFacade(this, this.preferences);
    }

    //region ROUTES
    /**
     * This method has responsibility to initiate services which is working with OAuth2
     *
     * @param requestModel, the initialized request model with all fields needed
     * @param <T>, the generic class instance to be returned
     * @return the generic instance of model cast
     * @throws HttpRestException, the HttpRestException when no access grant is available
     */
    public <T> T initService(APIRequestModel requestModel) throws HttpRestException {
        // Throws before any client is built when no access grant is available.
        return buildRxRetrofitService(buildClient(buildHeaders(), requestModel), requestModel.getServiceClass());
    }

    /**
     * Gets an access token from server and store it to preferences
     *
     * User credentials can be passed as arguments to get the first access
     * grant.
     *
     * @param credentials, the credentials for accessing the API Gateway
     *
     * @return the AccessGrantModel with the token information
     *
     * @throws HttpRestException, the HttpRestException in case of login fail
     */
    public AccessGrantModel getAccessToken(OAuth2Credentials credentials) throws HttpRestException {

        AuthorizationServerAPI service = initAuthService();

        // Changes the caller's credentials object, and the grant type is then read back from it.
        credentials.setGrantType(OAuth2GrantType.PASSWORD);

        AccessGrantModel accessGrant;

        Observable<AccessGrantModel> observableAccessGrant = service.getAccessToken(credentials.getGrantType(),
                credentials.getUsername(),
                credentials.getPassword(),
                credentials.getClientId(),
                credentials.getClientSecret())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io());

        // Blocks the calling thread until the first response or error, while the request itself
        // runs on a new thread.
        try {
            accessGrant = observableAccessGrant.toBlocking().first();
        }
        catch (Throwable throwable) {
            // The cause must be an HttpRestException for this cast to succeed.
            throw (HttpRestException) throwable.getCause();
        }

        // Grants are stored only after a successful response.
        storeGrants(accessGrant, new APIClientData(credentials));

        return accessGrant;
    }

    /**
     *
     * Attempts to refresh the AccessToken from the last used credentials.
     *
     * A successful refresh will be stored to further requests from preferences
     *
     * @return the AccessGrantModel or a HttpRestException
     *
     * @throws HttpRestException, the HttpRestException in case of login fail
     */
    public AccessGrantModel refreshAndGetAccessToken() throws HttpRestException {
        // The refresh uses the refresh token and client data stored by an earlier grant.
        OAuth2Credentials credentials = this.preferences.retrieveCredentials();

        Observable<AccessGrantModel> observable = refreshAccessTokenByObserver(credentials);

        AccessGrantModel accessGrant;

        try {
            accessGrant = observable.toBlocking().first();
        }
        catch (Throwable throwable) {
            throw (HttpRestException) throwable.getCause();
        }

        storeGrants(accessGrant, new APIClientData(credentials));

        return accessGrant;
    }

    /**
     * Attempt to refresh the access token, based on the credentials
     * stored in preferences. A successful token refresh is maintained
     * in the service preferences.
     *
     * The token will be refreshed on a new thread and the result is triggered
     * through the subscriber.
     *
     * @return the AccessGrantModel or an HttpRestException on the subscriber callback
     */
    public Observable<AccessGrantModel> refreshAccessToken() {
        OAuth2Credentials credentials = this.preferences.retrieveCredentials();

        Observable<AccessGrantModel> observable = refreshAccessTokenByObserver(credentials).cache();

        // Storing subscribes on its own. The grant is stored when it arrives, and errors there are
        // only logged.
        storeGrants(observable, new APIClientData(credentials));

        return observable;
    }

    /**
     * Interface mechanism for refresh accesstoken.
     *
     * The OAuth2GrantCallback is returned to callback implementation
     *
     * @param callback, the implementation handler from access grant callback
     */
    public void refreshAccessToken(final OAuth2GrantCallback callback) {
        // Errors reach the callback wrapped in APICommunicationException.
        this.refreshAccessToken().subscribe(callback::onSuccess, (throwable -> callback.onError(new APICommunicationException(throwable))));
    }

    private AuthorizationServerAPI initAuthService() {
        // The token endpoint client gets no extra headers and no request model.
        return buildRxRetrofitService(buildClient(null, null), AuthorizationServerAPI.class);
    }

    private Observable<AccessGrantModel> refreshAccessTokenByObserver(final OAuth2Credentials credentials) {

        // Sets the grant type on the passed credentials object, which may be the one read from
        // preferences.
        credentials.setGrantType(OAuth2GrantType.REFRESH_TOKEN);

        // Network work runs on a new thread, and results are delivered on the io scheduler, not
        // the main thread.
        return initAuthService().refreshAccessToken(credentials.getGrantType(),
                credentials.getClientId(),
                credentials.getRefreshToken(),
                credentials.getClientSecret())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io());
    }

    private OkHttpClient buildClient(List<RequestHeader> headers, APIRequestModel requestModel) {

        return RetrofitComponentHolder
                .getInstance()
                .getRetrofitComponent()
                .providesOkHttpClient(headers, requestModel);
    }
    //endregion

    //region AUTHENTICATION BLOCK
    private void storeGrants(final AccessGrantModel accessGrantModel, final APIClientData clientData) {
        // The grant model is stored before the credentials derived from it.
        this.preferences.storeGrantModel(accessGrantModel);
        this.preferences.storeCredentials(accessGrantModel, clientData);
    }

    private void storeGrants(Observable<AccessGrantModel> observableGrantModel, final APIClientData clientData) {
        observableGrantModel.subscribe(accessGrantModel -> {
            storeGrants(accessGrantModel, clientData);
            Log.i(TAG, "User authenticated on APIGateway");
        }, error -> Log.e(TAG, String.valueOf(error.getMessage()), error));
    }
    //endregion

    //region HEADERS
    private List<RequestHeader> buildHeaders() throws HttpRestException {
        List<RequestHeader> headers = new ArrayList<>();

        AccessGrantModel accessGrantModel = accessGrantFacade.getAccessGrantModel();

        // Status code 0 is used because no request was made.
        if (accessGrantModel == null) throw new HttpRestException("Token is null", 0);

        // Authorization
        headers.add(new RequestHeader(AUTHORIZATION_HEADER_KEY, String
                .format("%s %s", accessGrantModel.getTokenType().getProperty(), accessGrantModel.getAccessToken())));

        return headers;
    }
    //endregion

    //region SERVICE BUILDERS
    private <T> T buildRxRetrofitService(OkHttpClient okHttpClient, Class serviceClass) {
        // APIConfig.API_BASE_URL is read on every build, so it must be set first. The cast to T is
        // unchecked.
        return (T) new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .client(okHttpClient)
                .baseUrl(APIConfig.API_BASE_URL)
                .build()
                .create(serviceClass);
    }

    private static Gson buildGson() {
        // Z expects an RFC 822 offset such as +0000, both when parsing and when writing dates.
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();
    }
    //endregion
}
