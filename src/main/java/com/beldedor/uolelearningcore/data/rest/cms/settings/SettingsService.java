/*
 * Retrofit declaration of a parameterless GET to the settings path, with the reply converted into
 * RemoteSettings.
 */
package com.beldedor.uolelearningcore.data.rest.cms.settings;

import com.beldedor.uolelearningcore.models.settings.RemoteSettings;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SettingsService {
    @GET("settings")
    Call<RemoteSettings> get();
}
