package com.beldedor.elearningapiservice.api.factory.cms;

import com.beldedor.elearningapiservice.content.cms.CMSServicePreferences;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.enums.HttpMethod;
import com.beldedor.elearningapiservice.model.request.CMSRequestModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import testsupport.Backend;
import testsupport.ServiceTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceTestApplication.class)
public class CMSServiceFactoryTest {

    /** The CMS settings call, as the app's SettingsService declares it. */
    interface SettingsService {
        @GET("settings")
        Call<JsonObject> get();
    }

    private CMSServiceFactory factory;

    @Before
    public void setUp() {
        Backend.get();
        factory = new CMSServiceFactory(Backend.CMS_URL, new CMSServicePreferences(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signedRequestIsAccepted() throws Exception {
        SettingsService service = factory.initService(request("settings"));

        Response<JsonObject> response = service.get().execute();

        assertEquals(200, response.code());
        assertTrue(response.body().has("resources"));
    }

    @Test
    public void requestSignedForAnotherPathIsRejected() throws Exception {
        SettingsService service = factory.initService(request("menu"));
        try {
            service.get().execute();
            fail("tampered request accepted");
        } catch (HttpRestException e) {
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
