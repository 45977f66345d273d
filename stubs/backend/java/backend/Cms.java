package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The CMS, served under /cms/. Every call carries an HMAC signature (checked first, 401 when bad);
 * calls that need a logged-in user also carry the SESSION cookie set at login (403 without it).
 */
final class Cms {

    static final String HMAC_PUBLIC_KEY = "YOUR_HMAC_PUBLIC_KEY";
    static final String HMAC_PRIVATE_KEY = "YOUR_HMAC_PRIVATE_KEY";

    private static final Pattern SESSION = Pattern.compile("SESSION=([^;\\s]+)");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Store store;

    Cms(Store store) {
        this.store = store;
    }

    Reply handle(String method, String path, String query, HttpExchange ex, String body) {
        Headers headers = ex.getRequestHeaders();
        if (!signatureValid(method, path, headers, body)) {
            return Reply.error(401, "invalid_signature");
        }
        try {
            // Calls open to anyone.
            if (method.equals("GET") && path.equals("settings")) {
                return Reply.json(store.settings());
            }
            if (method.equals("POST") && path.equals("account/login")) {
                return login(json(body), headers.getFirst("X-CLIENT-IP"));
            }
            if (method.equals("POST") && path.equals("account/resetPassword")) {
                return resetPassword(json(body));
            }
            if (method.equals("POST") && path.equals("account")) {
                return signUp(json(body));
            }
            // Calls of a logged-in user.
            String token = sessionToken(headers);
            String uid = store.sessionUser(token);
            if (method.equals("POST") && path.equals("account/access")) {
                // Access counts need no session (the app sends the first launch's before login): with none, anonymous.
                store.recordAppAccess(uid, json(body).get("access").getAsInt());
                return Reply.ok();
            }
            if (uid == null) {
                return Reply.error(403, "session_required");
            }
            return userCall(method, path, query, body, token, uid);
        } catch (JsonParseException | IllegalStateException | NullPointerException | NumberFormatException e) {
            return Reply.error(400, "bad_request");
        }
    }

    private Reply userCall(String method, String path, String query, String body, String token, String uid) {
        String[] p = path.split("/");
        if (method.equals("POST")) {
            switch (path) {
                case "account/logout":
                    store.closeSession(token);
                    return Reply.ok();
                case "account/terms_accepted":
                    store.setTermsAccepted(uid, json(body).get("accepted").getAsBoolean());
                    return Reply.ok();
                case "content/access":
                    for (String id : unsentIds(body)) {
                        store.recordContentAccess(uid, id);
                    }
                    return Reply.ok();
                case "content/finish":
                    for (JsonElement e : json(body).getAsJsonArray("contents")) {
                        JsonObject c = e.getAsJsonObject();
                        store.recordConclusion(uid, c.get("id").getAsString());
                        store.recordConclusionTime(uid, c.get("id").getAsString(), c.get("timestamp").getAsLong());
                    }
                    return Reply.ok();
                default:
                    break;
            }
            if (p.length == 3 && p[0].equals("content") && p[2].equals("finish")) {
                if (store.contentData(p[1]) == null) {
                    return Reply.error(404, "not_found");
                }
                store.recordConclusion(uid, p[1]);
                return Reply.json(store.content(p[1], uid));
            }
            if (p.length == 3 && p[0].equals("reaction_evaluations") && p[2].equals("submissions")) {
                return evaluate(uid, Long.parseLong(p[1]), json(body));
            }
        }
        if (method.equals("GET")) {
            if (path.equals("menu")) {
                return Reply.json(store.menu.deepCopy());
            }
            if (path.equals("search")) {
                return Reply.json(store.search(param(query, "query"), uid));
            }
            JsonObject found = null;
            if (p.length == 2 && p[0].equals("menu")) {
                found = Store.find(store.menu.getAsJsonArray("items"), "id", String.valueOf(Long.parseLong(p[1])));
            } else if (p.length == 2 && p[0].equals("category")) {
                found = store.category(Integer.parseInt(p[1]), uid);
            } else if (p.length == 2 && p[0].equals("content")) {
                found = store.content(p[1], uid);
            }
            if (found != null) {
                return Reply.json(found.deepCopy());
            }
        }
        return Reply.error(404, "not_found");
    }

    private Reply login(JsonObject auth, String clientIp) {
        JsonObject user = store.user(auth.get("username").getAsString(), auth.get("password").getAsString());
        if (user == null) {
            return Reply.error(401, "invalid_credentials");
        }
        String uid = user.get("uid").getAsString();
        String token = store.openSession(uid);
        store.recordLoginAddress(uid, clientIp);
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("user_id", uid);
        session.add("terms_accepted", user.get("terms_accepted"));
        return Reply.json(session).header("Set-Cookie", "SESSION=" + token + "; Path=/; HttpOnly");
    }

    /** Mails the instructions and answers the recipients; 400 for a blank value, 404 for no such account. */
    private Reply resetPassword(JsonObject account) {
        String value = accountValue(account);
        if (value.isEmpty()) {
            return Reply.error(400, "invalid_account");
        }
        JsonObject user = store.findAccount(value);
        if (user == null) {
            return Reply.error(404, "account_not_found");
        }
        store.mail(user.get("email").getAsString(), "Instruções para trocar a senha da conta " + user.get("username").getAsString());
        return recipients(user.get("email").getAsString());
    }

    /** Creates an account for an e-mail address and mails it its password: 400 when it is not one, 409 when it exists. */
    private Reply signUp(JsonObject account) {
        String value = accountValue(account);
        if (!EMAIL.matcher(value).matches()) {
            return Reply.error(400, "invalid_account");
        }
        synchronized (store) {
            if (store.findAccount(value) != null) {
                return Reply.error(409, "account_exists");
            }
            store.addAccount(value);
        }
        return recipients(value);
    }

    private static String accountValue(JsonObject account) {
        JsonElement value = account.get("value");
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static Reply recipients(String email) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(email);
        o.add("recipients", list);
        return Reply.json(o);
    }

    /** Records a reaction evaluation submission (ratings 1..5 for the evaluation's questions). */
    private Reply evaluate(String uid, long evaluationId, JsonObject submission) {
        JsonObject evaluation = store.evaluationData(evaluationId);
        if (evaluation == null) {
            return Reply.error(404, "not_found");
        }
        String targetId = submission.get("id").getAsString();
        if (store.contentData(targetId) == null && store.courseData(uid, Long.parseLong(targetId)) == null) {
            return Reply.error(404, "not_found");
        }
        String title = store.contentData(targetId) != null ? store.contentData(targetId).get("title").getAsString()
                : store.courseData(uid, Long.parseLong(targetId)).get("title").getAsString();
        JsonArray answer = new JsonArray();
        JsonArray result = submission.getAsJsonArray("result");
        long sid = store.newSubmissionId();
        for (JsonElement e : result) {
            JsonObject r = e.getAsJsonObject();
            JsonObject question = Store.find(evaluation.getAsJsonArray("questions"), "id", r.get("id").getAsString());
            int rating = r.get("rating").getAsInt();
            if (question == null || rating < 1 || rating > 5) {
                return Reply.error(400, "invalid_rating");
            }
            JsonObject o = new JsonObject();
            o.addProperty("content_title", title);
            o.addProperty("nid", targetId);
            o.addProperty("question", question.get("question").getAsString());
            o.addProperty("qid", question.get("id").getAsString());
            o.addProperty("rating", String.valueOf(rating));
            o.addProperty("sid", String.valueOf(sid));
            o.addProperty("submission_date", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("uid", uid);
            o.addProperty("username", store.userById(uid).get("username").getAsString());
            answer.add(o);
        }
        JsonObject recorded = submission.deepCopy();
        recorded.addProperty("reactionEvaluationId", evaluationId);
        store.recordEvaluation(uid, recorded);
        return Reply.json(answer);
    }

    private static JsonObject json(String body) {
        JsonObject o = Store.GSON.fromJson(body, JsonObject.class);
        if (o == null) {
            throw new JsonParseException("empty body");
        }
        return o;
    }

    /** Content ids of an UnsentDataDTO body {"contents":[{"id":...,"timestamp":...}]}. */
    private static List<String> unsentIds(String body) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : json(body).getAsJsonArray("contents")) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && Gateway.decode(pair.substring(0, eq)).equals(name)) {
                return Gateway.decode(pair.substring(eq + 1));
            }
        }
        return "";
    }

    // ---- HMAC -------------------------------------------------------------------------------------

    /**
     * The client signs METHOD + "+" + path + "+" + values of the headers named (comma-separated,
     * Base64) in X-AUTH-HEADER joined by "," + "+" + the JSON body. The path is the service path
     * the client built the call for, which is the request path under /cms/ without leading and
     * trailing slashes and without the query string.
     */
    static boolean signatureValid(String method, String path, Headers headers, String body) {
        if (!HMAC_PUBLIC_KEY.equals(headers.getFirst("X-AUTH-PUBLIC"))) {
            return false;
        }
        String hash = headers.getFirst("X-AUTH-HASH");
        String names = headers.getFirst("X-AUTH-HEADER");
        if (hash == null || names == null) {
            return false;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(names), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        StringBuilder values = new StringBuilder();
        for (String name : decoded.split(",")) {
            String value = headers.getFirst(name.trim());
            if (value == null) {
                return false;
            }
            values.append(values.length() == 0 ? "" : ",").append(value);
        }
        String message = method + "+" + trimSlashes(path) + "+" + values + "+" + body;
        return hmac(message).equals(hash);
    }

    static String trimSlashes(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    static String hmac(String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HMAC_PRIVATE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SESSION token of the cookie the app sends back in the "cookie" header, or null. */
    private static String sessionToken(Headers headers) {
        String cookie = headers.getFirst("cookie");
        if (cookie == null) {
            return null;
        }
        Matcher m = SESSION.matcher(cookie);
        return m.find() ? m.group(1) : null;
    }
}
