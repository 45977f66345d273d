package com.beldedor.uolelearningcore.application;

import android.content.res.Configuration;

import com.lordeto.appstate.AppState;
import com.lordeto.appstate.RxAppState;
import com.beldedor.elearningapiservice.application.ELearningServiceApplication;
import com.beldedor.elearningapiservice.model.oauth2.APIClientData;
import com.beldedor.uolelearningcore.config.ApplicationConfig;
import com.beldedor.uolelearningcore.data.sync.ApplicationAccessRequest;
import com.beldedor.uolelearningcore.tools.Connectivity;
import com.beldedor.uolelearningcore.tools.chromecast.ApplicationCastManager;
import com.beldedor.uolelearningcore.tools.unsent.UnsentDataPreferences;

import java.util.Locale;

/**
 * Applications built on ELearningCore extend this class, passing
 * their data as method implementations.
 * In this class, the ApplicationConfig data is filled, the locale falls back to the
 * default one when missing, and the application state and cast manager are initialized.
 */
public abstract class ELearningCoreApplication extends ELearningServiceApplication {

  private static final String TAG = "ELearningCoreApplication";

  private ApplicationAccessRequest applicationAccessRequest;
  private UnsentDataPreferences unsentDataPreferences;

  /**
   * The static ApplicationConfig values are set first in onCreate, before super.onCreate(), so
   * anything reading them later in startup sees the subclass values.
   */
  @Override
  public void onCreate() {
    // ApplicationConfig data
      ApplicationConfig.CMS_BASE_URL = hostUrl();
      ApplicationConfig.VERSION_NAME = versionName();
      ApplicationConfig.PREVIOUS_APP_NAME = appKeyIdentifier();
      ApplicationConfig.apiClientData = getApiClientData();

    Configuration config = getResources().getConfiguration();
    // Only a missing locale is replaced; a locale already set is kept.
    if (config.locale == null) {
        config.locale = Locale.getDefault();
    }

    // The state observer and the cast manager are both set up before super.onCreate() runs.
    initAppStateObserver();
      ApplicationCastManager.initCastManager(this);
    super.onCreate();
  }

    /**
     * Monitor the application state in order to send user's access to API.
     */
    private void initAppStateObserver() {
        applicationAccessRequest = new ApplicationAccessRequest(this);
        unsentDataPreferences = new UnsentDataPreferences(this);

        // Each move to the foreground counts as one access. It is sent right away when connected,
        // and otherwise added to the unsent count in preferences. The subscription is not kept in
        // a field, so it lasts for the life of the process.
        RxAppState.monitor(this)
                .subscribe(state -> {
                    switch (state) {
                        case FOREGROUND:
                            if (Connectivity.isConnected(this))
                                applicationAccessRequest.send();
                            else
                                unsentDataPreferences.incrementCurrentUserAccesses();
                            break;
                        // Other states, such as background, are ignored.
                        default:
                    }
                });
    }

  /**
   * Oauth2 client data
   */
  protected abstract APIClientData getApiClientData();
  /**
   * CMS URL Host
   */
  public abstract String hostUrl();
  /**
   * versionName reference
   */
  public abstract String versionName();
  /**
   * Application Key Name Identifier
   */
  public abstract String appKeyIdentifier();
}
