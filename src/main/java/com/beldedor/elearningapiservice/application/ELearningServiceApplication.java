package com.beldedor.elearningapiservice.application;

import android.app.Application;

import com.beldedor.elearningapiservice.api.configuration.APIConfig;
import com.beldedor.elearningapiservice.di.instance.APIServiceComponentHolder;
import com.beldedor.elearningapiservice.di.instance.RetrofitComponentHolder;
import com.beldedor.elearningapiservice.di.module.OAuth2Module;
import com.beldedor.elearningapiservice.di.module.RetrofitModule;

/**
 * Application abstraction to be used for initiate dependencies that will be used by the ELearningService library module;
 * <p>The subclass is required to implement the {@code apiBaseUrl} method so that the API url value
 * is set before the library module is used, meaning it is required to use your Application class
 * as library's default Application class thus you may declare it in your AndroidManifest file:</p>
 * <p>{@code android:name=".application.MyApplication"}</p>
 */
public abstract class ELearningServiceApplication extends Application {

    /**
     * Android calls this before any activity or service is created, so both holders are filled
     * before library code asks for them.
     */
    @Override
    public void onCreate() {
        // Assigned first so the base URL is in place before any dependency is built.
        APIConfig.API_BASE_URL = apiBaseUrl();
        initComponentHolder();
        initRetrofitHolder();
        // The superclass call comes last, so the setup above runs first.
        super.onCreate();
    }

    /**
     * Creates instance of RetrofitModule and set that instance to RetrofitComponentHolder;
     */
    private void initRetrofitHolder() {
        RetrofitComponentHolder.getInstance().setUpDependencies(new RetrofitModule(this));
    }

    /**
     * Creates instance of OAuth2Module and set that instance to APIServiceComponentHolder.
     */
    private void initComponentHolder() {
        OAuth2Module module = new OAuth2Module(this);
        APIServiceComponentHolder.getInstance().setUpDependencies(module);
    }

    /**
     * Implementation MUST return the URL that the api is going to use.
     *
     * @return url to be used by the api
     */
    public abstract String apiBaseUrl();
}
