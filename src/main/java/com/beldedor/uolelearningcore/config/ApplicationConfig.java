package com.beldedor.uolelearningcore.config;

import com.beldedor.elearningapiservice.model.oauth2.APIClientData;

/**
 * This is the class where application-wide data is stored, such as
 * tracker data, Oauth2 client data and versions.
 */

public final class ApplicationConfig {

  /** Application Data */
      public static String PREVIOUS_APP_NAME = "";
      /**
       * ELearningCoreApplication.onCreate overwrites these values. Until then they are empty
       * strings, and apiClientData is null.
       */
      public static String CMS_BASE_URL = "";
      public static String VERSION_NAME = "";
  /** Tracker Data */
  public static String ANALYTICS_ID = "";
  /** Oauth2 APIServiceClient Data */
  public static APIClientData apiClientData;

}
