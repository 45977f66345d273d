package br.com.ciatech.universidadedpaschoal.android;

import android.content.pm.PackageManager;

import com.beldedor.elearningapiservice.model.oauth2.APIClientData;
import com.beldedor.uolelearningcore.application.ELearningCoreApplication;

/**
 * The app's data for the e-learning core: server URLs and OAuth2 client from res/values/config.xml.
 */
public class UniversidadeApplication extends ELearningCoreApplication {

    @Override
    protected APIClientData getApiClientData() {
        return new APIClientData(getString(R.string.api_client_id), getString(R.string.api_client_secret));
    }

    @Override
    public String apiBaseUrl() {
        return getString(R.string.api_base_url);
    }

    @Override
    public String hostUrl() {
        return getString(R.string.host_url);
    }

    @Override
    public String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Names the key of the encrypted preferences and database; the package name stays the same
     * across versions, so data stored by an earlier version can still be read.
     */
    @Override
    public String appKeyIdentifier() {
        return getPackageName();
    }
}
