/*
 * Fetches the remote settings from the CMS settings endpoint and hands them to a callback. The
 * shared instance is created on the first getInstance call. Each get rebuilds the service proxy
 * through initCMSService and then enqueues the GET asynchronously, so the result arrives later on
 * the callback rather than as a return value.
 */
package com.beldedor.uolelearningcore.data.rest.cms.settings;

import android.content.Context;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.uolelearningcore.data.rest.cms.AbstractRestService;
import com.beldedor.uolelearningcore.models.settings.RemoteSettings;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsRestService extends AbstractRestService {

    private static SettingsRestService instance;
    private SettingsService settingsService;

    public SettingsRestService(Context context) {
        super(context);
    }

    public static SettingsRestService getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsRestService(context);
        }

        return instance;
    }

    public void get(final OnResponseCallback<RemoteSettings> callback) {
        settingsService = initCMSService("settings",SettingsService.class, HttpMethod.GET);

        settingsService.get().enqueue(new Callback<RemoteSettings>() {
            @Override
            public void onResponse(Call<RemoteSettings> call, Response<RemoteSettings> response) {

                RemoteSettings settings = response.body();

                // Success is judged by the HTTP status alone, so a 2xx reply with an empty body
                // passes null to onContentReceived; any other status fails with just the numeric
                // code, such as 404, as its message.
                if (response.isSuccessful()) {
                    callback.onContentReceived(settings);
                }
                else {
                    callback.onContentFailed(new APICommunicationException(String.valueOf(response.code())));
                }
            }

            @Override
            public void onFailure(Call<RemoteSettings> call, Throwable t) {
                handleRestError(t);
                callback.onContentFailed(new APICommunicationException(t.getMessage()));
            }
        });
    }
}
