/*
 * Checks the OkHttpClient that RetrofitModule provides. An HTTP error status reaches the caller as
 * an HttpRestException with that code, and a read timeout reaches it as one with 408. A JDK
 * HttpServer on a free local port serves a path that always answers 404 and one that answers only
 * after 2.5 seconds. The server is started before each test and stopped after it.
 */
package com.beldedor.elearningapiservice.di.module;

import com.beldedor.elearningapiservice.exception.HttpRestException;
import com.beldedor.elearningapiservice.model.request.APIRequestModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RetrofitModuleTest {

    private HttpServer server;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl reads the chosen port back once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/missing", exchange -> {
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                // Longer than the timeout the second test sets, so the client gives up before the
                // answer comes.
                Thread.sleep(2500);
                exchange.sendResponseHeaders(200, -1);
            } catch (Exception ignored) {
            }
            exchange.close();
        });
        server.start();
        baseUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void errorStatusBecomesHttpRestExceptionWithThatCode() throws Exception {
        assertEquals(404, failureCode(null, "/missing"));
    }

    @Test
    public void readTimeoutBecomesRequestTimeout() throws Exception {
        APIRequestModel requestModel = new APIRequestModel();
        // With the server sleeping 2.5 s, a timeout of 1 makes the read time out.
        requestModel.setRequestTimeout(1);
        assertEquals(408, failureCode(requestModel, "/slow"));
    }

    private int failureCode(APIRequestModel requestModel, String path) throws Exception {
        // A new client is built per call, so each test gets its own timeout; the first argument is
        // null in both tests.
        OkHttpClient client = new RetrofitModule(RuntimeEnvironment.getApplication()).providesOkHttpClient(null, requestModel);
        try {
            // The client has to throw here; a normal return reaches fail, whose AssertionError is
            // not caught, and the final return is reached in neither case.
            client.newCall(new Request.Builder().url(baseUrl + path).build()).execute().close();
            fail("no HttpRestException");
        } catch (HttpRestException e) {
            return e.getErrorCode();
        }
        return -1;
    }
}
