package testsupport;

import com.beldedor.elearningapiservice.application.ELearningServiceApplication;

/**
 * An Application running the API layer's own start-up (base URL, OAuth2 and Retrofit holders)
 * against the stub backend, for tests of that layer alone.
 */
public class ServiceTestApplication extends ELearningServiceApplication {

    @Override
    public String apiBaseUrl() {
        return Backend.API_URL;
    }
}
