/*
 * Stub backend: the stand-in for the app's servers (CMS, OAuth2 authorization server, API gateway,
 * IP lookup and content file host), for tests and local runs. One HTTP server on a loopback port:
 * /cms/** (HMAC-signed, session cookie), /api/** (OAuth2 token endpoint and bearer-token gateway),
 * /ip and /files/**. Answers are computed from the data files under /backend/ on the class path
 * and from what the app sent; what the app sent is recorded for tests to read.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubBackend {

    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Cms cms = new Cms(store);
    private final Gateway gateway = new Gateway(store);
    private final Files files = new Files();
    private volatile boolean offline;
    private volatile String slowPath = "";

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a backend on the given port (18080 is the one the app's resources name). */
    public static StubBackend start(int port) {
        try {
            StubBackend backend = new StubBackend(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub backend on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stub backend listening on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            if (!slowPath.isEmpty() && path.contains(slowPath)) {
                Thread.sleep(500);
            }
            Reply reply;
            if (path.startsWith("/cms/")) {
                reply = cms.handle(ex.getRequestMethod(), path.substring("/cms/".length()), query(ex), ex, body(ex));
            } else if (path.startsWith("/api/")) {
                reply = gateway.handle(ex.getRequestMethod(), path.substring("/api/".length()), ex, body(ex));
            } else if (path.equals("/ip")) {
                reply = Reply.text(200, "127.0.0.1");
            } else if (path.startsWith("/files/")) {
                reply = files.get(path.substring("/files/".length()));
            } else {
                reply = Reply.error(404, "not_found");
            }
            send(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, Reply.error(500, String.valueOf(e)));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    private static String query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return q == null ? "" : q;
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (String[] header : reply.headers) {
            ex.getResponseHeaders().add(header[0], header[1]);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        }
    }

    // ---- switches for tests -------------------------------------------------------------------

    /** Restores the initial data and forgets everything recorded, sessions and tokens included. */
    public void reset() {
        store.reset();
        offline = false;
        slowPath = "";
    }

    /** Makes GET /cms/settings ask the app for an update (configuration.app_update.update_available). */
    public void setUpdateAvailable(boolean updateAvailable) {
        store.setUpdateAvailable(updateAvailable);
    }

    /** How the app opens "forgot_password" or "sign_up" (settings' opening_type): "native" or "web". */
    public void setOpeningType(String section, String openingType) {
        store.setOpeningType(section, openingType);
    }

    /** Ends every open CMS session, as when they time out on the server (session-needed calls then answer 403). */
    public void expireSessions() {
        store.expireSessions();
    }

    /** Answers the requests whose path holds this text half a second late, as a slow network may ("" for none). */
    public void setSlow(String pathPart) {
        slowPath = pathPart;
    }

    /** While offline every connection is dropped unanswered, as when the network is down; data and sessions stay. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** Lifetime in seconds (expires_in) of the access tokens issued from now on. */
    public void setTokenLifetime(int seconds) {
        store.setTokenLifetime(seconds);
    }

    /** Makes every access token issued so far expired (gateway calls with it answer 401). */
    public void expireTokens() {
        store.expireTokens();
    }

    // ---- what the backend recorded --------------------------------------------------------------

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Values sent to sign-up (POST /cms/account) that created an account, in order. */
    public List<String> getAccounts() {
        return store.getAccounts();
    }

    /** Content ids whose access was recorded for the user, in order. */
    public List<String> getContentAccesses(String uid) {
        return store.getContentAccesses(uid);
    }

    /** Content ids the user concluded. */
    public Set<String> getConclusions(String uid) {
        return store.getConclusions(uid);
    }

    /** The "timestamp" sent with the content in a batch of offline conclusions (content/finish), or -1. */
    public long getConclusionTime(String uid, String contentId) {
        return store.getConclusionTime(uid, contentId);
    }

    /** Sum of the "access" counts the user sent to account/access; for a null uid, those sent with no session. */
    public int getAppAccessCount(String uid) {
        return store.getAppAccessCount(uid);
    }

    /** Exam submissions of the user (opened, then scored on submit): id, exam_id, started_at, finished, answers, score, approved. */
    public List<JsonObject> getExamSubmissions(String uid) {
        return store.getExamSubmissions(uid);
    }

    /** Reaction evaluation submissions of the user, as sent plus "reactionEvaluationId". */
    public List<JsonObject> getEvaluationSubmissions(String uid) {
        return store.getEvaluationSubmissions(uid);
    }

    /** Push tokens registered by the user. */
    public List<String> getPushTokens(String uid) {
        return store.getPushTokens(uid);
    }

    /** Whether the user (by username) has accepted the terms. */
    public boolean isTermsAccepted(String username) {
        return store.isTermsAccepted(username);
    }

    /** Texts of the mails sent to the address, in order: a signed-up account's password, password-reset instructions. */
    public List<String> getMails(String address) {
        return store.getMails(address);
    }

    /** The X-CLIENT-IP the user's last login sent (null when it sent none). */
    public String getLoginAddress(String uid) {
        return store.getLoginAddress(uid);
    }

    /** Whether the user has an open CMS session (logged in and not logged out). */
    public boolean hasSession(String uid) {
        return store.hasSession(uid);
    }
}
