/*
 * Runs CMSServiceFactory against the test backend. A request model whose path matches the settings
 * service gets a 200 with colours. A model naming another path is refused with 401. Before each
 * test the factory is built with the backend's CMS URL and CMSServicePreferences on the
 * Robolectric application.
 */
package com.beldedor.elearningapiservice.api.factory.cms;

import com.beldedor.elearningapiservice.content.cms.CMSServicePreferences;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.elearningapiservice.model.request.CMSRequestModel;
import com.beldedor.uolelearningcore.data.rest.cms.settings.SettingsService;
import com.beldedor.uolelearningcore.models.settings.RemoteSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Response;
import testsupport.Backend;
import testsupport.ServiceTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceTestApplication.class)
public class CMSServiceFactoryTest {

    private CMSServiceFactory factory;

    @Before
    public void setUp() {
        // The result is discarded; the call is made for its effect of having the backend available
        // before the factory uses CMS_URL.
        Backend.get();
        factory = new CMSServiceFactory(Backend.CMS_URL, new CMSServicePreferences(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signedRequestIsAccepted() throws Exception {
        SettingsService service = factory.initService(request("settings"));

        Response<RemoteSettings> response = service.get().execute();

        assertEquals(200, response.code());
        // A non-empty colour list shows the response body was parsed into RemoteSettings, not just
        // accepted with a 200.
        assertFalse(response.body().getColors().isEmpty());
    }

    @Test
    public void requestSignedForAnotherPathIsRejected() throws Exception {
        // The model names the menu path while the service still calls settings, so whatever the
        // factory derives from the path no longer matches the call made.
        SettingsService service = factory.initService(request("menu"));
        try {
            service.get().execute();
            fail("tampered request accepted");
        } catch (HttpRestException e) {
            // The refusal comes out of execute as an HttpRestException carrying 401, not as a
            // Response with that code.
            assertEquals(401, e.getErrorCode());
        }
    }

    /** Built as AbstractRestService.initCMSService builds it. */
    private static CMSRequestModel request(String servicePath) {
        CMSRequestModel requestModel = new CMSRequestModel();
        requestModel.setMethod(HttpMethod.GET);
        requestModel.setPath(servicePath);
        requestModel.setRequestTimeout(0);
        requestModel.setPayload(null);
        requestModel.setServiceClass(SettingsService.class);
        return requestModel;
    }
}
