/*
 * Exercises OAuth2Service and the AccessGrantFacade from the app's component holder against the
 * test backend. A password grant is stored; an expired grant is replaced on the next facade read,
 * and an unexpired one is returned as stored. A wrong password fails with the server's status. The
 * backend's token lifetime controls expiry and is reset after each test.
 */
package com.beldedor.elearningapiservice.api.factory.oauth2;

import com.beldedor.elearningapiservice.content.oauth2.OAuth2Preferences;
import com.beldedor.elearningapiservice.di.instance.APIServiceComponentHolder;
import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.facade.oauth2.AccessGrantFacade;
import com.beldedor.elearningapiservice.model.oauth2.APIClientData;
import com.beldedor.elearningapiservice.model.oauth2.AccessGrantModel;
import com.beldedor.elearningapiservice.model.oauth2.OAuth2Credentials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StubBackend;
import testsupport.Backend;
import testsupport.ServiceTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceTestApplication.class)
public class OAuth2ServiceTest {

    /**
     * Client id and secret sent with every grant request in these tests.
     */
    private static final APIClientData CLIENT = new APIClientData("dpaschoal-android", "dpaschoal-android-secret");

    private StubBackend backend;
    private OAuth2Service service;

    @Before
    public void setUp() {
        backend = Backend.get();
        service = APIServiceComponentHolder.getInstance().getOAuth2Component().getOAuth2Service();
    }

    /**
     * Looked up on each call, so every read goes through the facade the component provides at that
     * moment.
     */
    private static AccessGrantFacade facade() {
        return APIServiceComponentHolder.getInstance().getOAuth2Component().provideAccessGrantFacade();
    }

    @After
    public void tearDown() {
        backend.reset();
    }

    @Test
    public void passwordGrantIsStoredAndRefreshedWhenExpired() throws Exception {
        // A lifetime of 0 makes the first grant expired as soon as it is issued, so the next
        // facade read has to refresh it.
        backend.setTokenLifetime(0);
        AccessGrantModel grant = service.getAccessToken(new OAuth2Credentials("aluno@dpaschoal.com", "senha123", CLIENT));
        assertEquals("1001", grant.getUserId());
        assertNotNull(grant.getAccessToken());

        // Set to an hour before the refresh so the new grant stays valid for the final check.
        backend.setTokenLifetime(3600);
        AccessGrantModel current = facade().getAccessGrantModel();

        assertNotEquals(grant.getAccessToken(), current.getAccessToken());
        assertEquals("1001", current.getUserId());
        // The refreshed grant is also what OAuth2Preferences holds, so the facade stores the new
        // grant.
        assertEquals(current.getAccessToken(),
                new OAuth2Preferences(RuntimeEnvironment.getApplication()).retrieveGrantModel().getAccessToken());
        // an unexpired grant is used as stored
        assertEquals(current.getAccessToken(), facade().getAccessGrantModel().getAccessToken());
    }

    @Test
    public void wrongPasswordFailsWithTheServerStatus() {
        try {
            service.getAccessToken(new OAuth2Credentials("aluno@dpaschoal.com", "wrong", CLIENT));
            fail("token granted for a wrong password");
        } catch (HttpRestException e) {
            // The backend answers a bad password with 400, and the service raises it as an
            // HttpRestException with that code.
            assertEquals(400, e.getErrorCode());
        }
    }
}
