/*
 * Holds a mutable base URL that stays empty until assigned, and OAuth2Service reads it when it
 * builds Retrofit.
 */
package com.beldedor.elearningapiservice.api.configuration;

public class APIConfig {
    public static String API_BASE_URL = "";
}
