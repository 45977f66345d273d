package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stub backend's data (loaded from /backend/*.json on the class path) and everything it
 * recorded. All access goes through this object's lock.
 */
final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([dh]))?");

    /** Data files, reloaded by reset(). */
    JsonArray users;
    JsonObject settings;
    JsonObject menu;
    JsonArray categories;
    JsonArray contents;
    JsonObject courses;
    JsonArray exams;
    JsonArray evaluations;
    JsonArray examSettings;
    /** Time the data was loaded; dates written "now+2d" / "now-3h" in the data files count from it. */
    long baseTime;

    private boolean updateAvailable;
    private int tokenLifetime;

    private final List<String> accounts = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, List<String>> contentAccesses = new HashMap<>();
    private final Map<String, Set<String>> conclusions = new HashMap<>();
    private final Map<String, Integer> appAccesses = new HashMap<>();
    private final Map<String, Long> conclusionTimes = new HashMap<>();
    private final List<JsonObject> examSubmissions = new ArrayList<>();
    private final Map<String, List<JsonObject>> evaluationSubmissions = new HashMap<>();
    private final Map<String, List<String>> pushTokens = new HashMap<>();
    private final Map<String, List<String>> mails = new HashMap<>();
    private final Map<String, String> loginAddresses = new HashMap<>();
    private long nextSubmissionId;

    static final class Token {
        final String uid;
        long expiresAt;

        Token(String uid, long expiresAt) {
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    Store() {
        reset();
    }

    synchronized void reset() {
        users = load("users.json").getAsJsonArray();
        settings = load("settings.json").getAsJsonObject();
        menu = load("menu.json").getAsJsonObject();
        categories = load("categories.json").getAsJsonArray();
        contents = load("contents.json").getAsJsonArray();
        courses = load("courses.json").getAsJsonObject();
        exams = load("exams.json").getAsJsonArray();
        evaluations = load("reaction_evaluations.json").getAsJsonArray();
        examSettings = load("exam_settings.json").getAsJsonArray();
        baseTime = System.currentTimeMillis();
        updateAvailable = false;
        tokenLifetime = 3600;
        accounts.clear();
        sessions.clear();
        accessTokens.clear();
        refreshTokens.clear();
        contentAccesses.clear();
        conclusions.clear();
        appAccesses.clear();
        conclusionTimes.clear();
        examSubmissions.clear();
        evaluationSubmissions.clear();
        pushTokens.clear();
        mails.clear();
        loginAddresses.clear();
        nextSubmissionId = 9001;
        for (JsonElement e : load("exam_submissions.json").getAsJsonArray()) {
            JsonObject seeded = e.getAsJsonObject();
            seeded.addProperty("started_ms", time(seeded.remove("started_at").getAsString()));
            examSubmissions.add(seeded);
        }
    }

    /** A data-file date: "now", "now+2d", "now-3h" (relative to load time) or epoch milliseconds. */
    long time(String value) {
        Matcher m = RELATIVE.matcher(value);
        if (!m.matches()) {
            return Long.parseLong(value);
        }
        long amount = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
        return baseTime + amount * ("d".equals(m.group(2)) ? 86400000L : 3600000L);
    }

    /** Dates as both the CMS's default Gson and the gateway's "yyyy-MM-dd'T'HH:mm:ssZ" Gson parse them. */
    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static JsonElement load(String name) {
        InputStream in = Store.class.getResourceAsStream("/backend/" + name);
        if (in == null) {
            throw new IllegalStateException("Missing data file /backend/" + name + " on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    // ---- settings ---------------------------------------------------------------------------

    synchronized JsonObject settings() {
        JsonObject copy = settings.deepCopy();
        copy.getAsJsonObject("configuration").getAsJsonObject("app_update").addProperty("update_available", updateAvailable);
        copy.getAsJsonObject("configuration").getAsJsonObject("variables").addProperty("update_available", updateAvailable);
        copy.getAsJsonObject("resources").getAsJsonObject("Examcolors").add("examColors", examSettings.deepCopy());
        return copy;
    }

    synchronized void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    /** Sets how the app opens a settings section ("forgot_password" or "sign_up"): "native" or "web". */
    synchronized void setOpeningType(String section, String openingType) {
        settings.getAsJsonObject(section).addProperty("opening_type", openingType);
    }

    // ---- users, sessions, tokens --------------------------------------------------------------

    synchronized JsonObject user(String username, String password) {
        JsonObject user = find(users, "username", username);
        String expected = user == null ? "" : user.get("password").getAsString();
        return !expected.isEmpty() && expected.equals(password) ? user : null;
    }

    synchronized JsonObject userById(String uid) {
        return find(users, "uid", uid);
    }

    synchronized String openSession(String uid) {
        String token = randomToken();
        sessions.put(token, uid);
        return token;
    }

    synchronized String sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    synchronized boolean hasSession(String uid) {
        return sessions.containsValue(uid);
    }

    synchronized void expireSessions() {
        sessions.clear();
    }

    synchronized void recordLoginAddress(String uid, String address) {
        loginAddresses.put(uid, address);
    }

    synchronized String getLoginAddress(String uid) {
        return loginAddresses.get(uid);
    }

    synchronized void setTermsAccepted(String uid, boolean accepted) {
        userById(uid).addProperty("terms_accepted", accepted);
    }

    synchronized boolean isTermsAccepted(String username) {
        JsonObject user = find(users, "username", username);
        return user != null && user.get("terms_accepted").getAsBoolean();
    }

    /** Issues an access token for the user; a null refresh token makes a new one. Returns the grant JSON. */
    synchronized JsonObject grant(String uid, String refreshToken) {
        String access = randomToken();
        accessTokens.put(access, new Token(uid, System.currentTimeMillis() + tokenLifetime * 1000L));
        if (refreshToken == null) {
            refreshToken = randomToken();
            refreshTokens.put(refreshToken, uid);
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", tokenLifetime);
        o.addProperty("refresh_token", refreshToken);
        o.addProperty("user_id", uid);
        return o;
    }

    synchronized String refreshUser(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.get(refreshToken);
    }

    /** The user of a valid, unexpired access token, or null. */
    synchronized String tokenUser(String access) {
        Token token = access == null ? null : accessTokens.get(access);
        return token == null || token.expiresAt <= System.currentTimeMillis() ? null : token.uid;
    }

    synchronized void setTokenLifetime(int seconds) {
        tokenLifetime = seconds;
    }

    synchronized void expireTokens() {
        for (Token token : accessTokens.values()) {
            token.expiresAt = 0;
        }
    }

    // ---- accounts -------------------------------------------------------------------------------

    /** The account whose username or e-mail is the value (ignoring case), or null. */
    synchronized JsonObject findAccount(String value) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("username").getAsString().equalsIgnoreCase(value)
                    || (u.has("email") && u.get("email").getAsString().equalsIgnoreCase(value))) {
                return u;
            }
        }
        return null;
    }

    /** Stores a signed-up account with a new password, which is mailed to the e-mail. */
    synchronized void addAccount(String email) {
        String password = randomToken().substring(0, 8);
        JsonObject u = new JsonObject();
        u.addProperty("username", email);
        u.addProperty("password", password);
        u.addProperty("uid", String.valueOf(2001 + accounts.size()));
        u.addProperty("name", email);
        u.addProperty("email", email);
        u.addProperty("terms_accepted", false);
        users.add(u);
        accounts.add(email);
        mail(email, "Sua conta foi criada. Usuário: " + email + " Senha: " + password);
    }

    synchronized void mail(String address, String text) {
        listOf(mails, address).add(text);
    }

    synchronized List<String> getMails(String address) {
        List<String> list = mails.get(address);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    synchronized List<String> getAccounts() {
        return new ArrayList<>(accounts);
    }

    // ---- records --------------------------------------------------------------------------------

    synchronized void recordContentAccess(String uid, String contentId) {
        listOf(contentAccesses, uid).add(contentId);
    }

    synchronized List<String> getContentAccesses(String uid) {
        return new ArrayList<>(listOf(contentAccesses, uid));
    }

    synchronized void recordConclusion(String uid, String contentId) {
        Set<String> set = conclusions.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            conclusions.put(uid, set);
        }
        set.add(contentId);
    }

    synchronized Set<String> getConclusions(String uid) {
        Set<String> set = conclusions.get(uid);
        return set == null ? Collections.<String>emptySet() : new LinkedHashSet<>(set);
    }

    synchronized void recordConclusionTime(String uid, String contentId, long timestamp) {
        conclusionTimes.put(uid + "/" + contentId, timestamp);
    }

    synchronized long getConclusionTime(String uid, String contentId) {
        Long t = conclusionTimes.get(uid + "/" + contentId);
        return t == null ? -1 : t;
    }

    synchronized void recordAppAccess(String uid, int count) {
        Integer n = appAccesses.get(uid);
        appAccesses.put(uid, (n == null ? 0 : n) + count);
    }

    synchronized int getAppAccessCount(String uid) {
        Integer n = appAccesses.get(uid);
        return n == null ? 0 : n;
    }

    synchronized void recordEvaluation(String uid, JsonObject submission) {
        listOf(evaluationSubmissions, uid).add(submission);
    }

    synchronized List<JsonObject> getEvaluationSubmissions(String uid) {
        return new ArrayList<>(listOf(evaluationSubmissions, uid));
    }

    synchronized void recordPushToken(String uid, String token) {
        listOf(pushTokens, uid).add(token);
    }

    synchronized List<String> getPushTokens(String uid) {
        return new ArrayList<>(listOf(pushTokens, uid));
    }

    synchronized long newSubmissionId() {
        return nextSubmissionId++;
    }

    synchronized void addExamSubmission(JsonObject submission) {
        examSubmissions.add(submission);
    }

    /** The stored submission (server-side form, with uid and exam_id), or null. */
    synchronized JsonObject examSubmission(long id) {
        for (JsonObject s : examSubmissions) {
            if (s.get("id").getAsLong() == id) {
                return s;
            }
        }
        return null;
    }

    synchronized List<JsonObject> examSubmissionsOf(String uid, long examId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : examSubmissions) {
            if (s.get("uid").getAsString().equals(uid) && s.get("exam_id").getAsLong() == examId) {
                list.add(s);
            }
        }
        return list;
    }

    synchronized List<JsonObject> getExamSubmissions(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : examSubmissions) {
            if (s.get("uid").getAsString().equals(uid)) {
                list.add(s.deepCopy());
            }
        }
        return list;
    }

    // ---- answers computed for a user -----------------------------------------------------------

    synchronized JsonObject contentData(String id) {
        return find(contents, "id", id);
    }

    /**
     * The content as the CMS sends it to the user: status, exam and evaluation are the user's. A concluded
     * content is "completed" (its in-app exam, has_exam, then opens from the quiz button); "exam_pending"
     * is for an exam the app only shows as available on the web (has_exam false) not yet passed. A content
     * the user concluded is "closed".
     */
    synchronized JsonObject content(String id, String uid) {
        JsonObject data = contentData(id);
        if (data == null) {
            return null;
        }
        JsonObject c = data.deepCopy();
        JsonElement examId = c.remove("exam_id");
        JsonElement evaluationId = c.remove("reaction_evaluation_id");
        boolean concluded = getConclusions(uid).contains(id);
        JsonObject exam = examId == null ? null : exam(examId.getAsLong(), uid);
        if (exam != null) {
            c.add("exam", exam);
        }
        if (evaluationId != null) {
            c.add("reactionEvaluation", evaluation(evaluationId.getAsLong(), uid, id));
        }
        String status = !concluded ? "incomplete"
                : exam != null && !data.get("has_exam").getAsBoolean() && !exam.get("approved").getAsBoolean() ? "exam_pending" : "completed";
        c.addProperty("status", status);
        c.addProperty("closed", concluded);
        for (JsonElement track : c.getAsJsonArray("tracks")) {
            track.getAsJsonObject().addProperty("isCompleted", concluded);
        }
        JsonArray parents = new JsonArray();
        collectParents(categories, id, parents);
        c.add("categories", parents);
        return c;
    }

    private static void collectParents(JsonArray nodes, String contentId, JsonArray parents) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            for (JsonElement child : node.getAsJsonArray("contents")) {
                if (child.getAsString().equals(contentId)) {
                    JsonObject parent = new JsonObject();
                    parent.add("id", node.get("id"));
                    parent.add("name", node.get("name"));
                    parent.add("description", node.get("description"));
                    parent.add("categories", new JsonArray());
                    parent.add("contents", new JsonArray());
                    parents.add(parent);
                }
            }
            collectParents(node.getAsJsonArray("categories"), contentId, parents);
        }
    }

    synchronized JsonObject category(int id, String uid) {
        JsonObject node = findCategory(categories, id);
        return node == null ? null : category(node, uid);
    }

    private static JsonObject findCategory(JsonArray nodes, int id) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            if (node.get("id").getAsInt() == id) {
                return node;
            }
            JsonObject found = findCategory(node.getAsJsonArray("categories"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A category with its sub-categories and contents in full, with totals of the whole subtree. */
    private JsonObject category(JsonObject node, String uid) {
        JsonObject c = node.deepCopy();
        JsonArray subs = new JsonArray();
        JsonArray items = new JsonArray();
        int total = 0;
        long kb = 0;
        for (JsonElement e : node.getAsJsonArray("categories")) {
            JsonObject sub = category(e.getAsJsonObject(), uid);
            total += sub.get("total_contents").getAsInt();
            kb += Long.parseLong(sub.get("size").getAsString().replace(" KB", ""));
            subs.add(sub);
        }
        for (JsonElement e : node.getAsJsonArray("contents")) {
            JsonObject content = content(e.getAsString(), uid);
            total++;
            kb += Long.parseLong(content.get("size").getAsString().replace(" KB", ""));
            items.add(content);
        }
        c.add("categories", subs);
        c.add("contents", items);
        c.addProperty("total_contents", total);
        c.addProperty("size", kb + " KB");
        return c;
    }

    /** Catalog contents (those in the category tree) whose title or description contains the query, sorted by title. */
    synchronized JsonObject search(String query, String uid) {
        Set<String> ids = new LinkedHashSet<>();
        collectContents(categories, ids);
        List<JsonObject> found = new ArrayList<>();
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (String id : ids) {
            JsonObject data = contentData(id);
            String text = data.get("title").getAsString() + "\n" + data.get("description").getAsString();
            if (!q.isEmpty() && text.toLowerCase(Locale.ROOT).contains(q)) {
                found.add(content(id, uid));
            }
        }
        Collections.sort(found, (a, b) -> a.get("title").getAsString().compareToIgnoreCase(b.get("title").getAsString()));
        JsonObject c = new JsonObject();
        c.addProperty("id", 0);
        c.addProperty("name", "search");
        c.addProperty("description", query);
        c.addProperty("total_contents", found.size());
        c.addProperty("update", baseTime / 1000);
        c.add("categories", new JsonArray());
        JsonArray items = new JsonArray();
        for (JsonObject o : found) {
            items.add(o);
        }
        c.add("contents", items);
        return c;
    }

    private static void collectContents(JsonArray nodes, Set<String> ids) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            for (JsonElement child : node.getAsJsonArray("contents")) {
                ids.add(child.getAsString());
            }
            collectContents(node.getAsJsonArray("categories"), ids);
        }
    }

    synchronized JsonObject examData(long id) {
        return find(exams, "id", String.valueOf(id));
    }

    /** The exam as the user sees it: attempts left, feedbacks (one per finished submission), best score. */
    synchronized JsonObject exam(long id, String uid) {
        JsonObject data = examData(id);
        if (data == null) {
            return null;
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.add("description", data.get("description"));
        e.addProperty("size", data.getAsJsonArray("questions").size());
        e.add("attempts", data.get("attempts"));
        e.add("cutoff", data.get("cutoff"));
        e.add("duration", data.get("duration"));
        e.add("randomize", data.get("randomize"));
        long start = time(data.get("start_date").getAsString());
        long end = time(data.get("end_date").getAsString());
        e.addProperty("start_date", date(start));
        e.addProperty("end_date", date(end));
        if (data.has("scheduledTime")) {
            e.addProperty("scheduledTime", date(time(data.get("scheduledTime").getAsString())));
        }
        long now = System.currentTimeMillis();
        e.addProperty("availability", end < now ? "expired" : start > now ? "scheduled" : "available");
        JsonArray feedbacks = new JsonArray();
        int finished = 0;
        boolean approved = false;
        JsonObject best = null;
        for (JsonObject s : examSubmissionsOf(uid, id)) {
            if (!s.get("finished").getAsBoolean()) {
                continue;
            }
            finished++;
            approved |= s.get("approved").getAsBoolean();
            if (best == null || s.get("score").getAsInt() > best.get("score").getAsInt()) {
                best = s;
            }
            JsonObject f = new JsonObject();
            f.add("id", s.get("id"));
            f.add("score", s.get("score"));
            f.add("approved", s.get("approved"));
            f.add("expired", s.get("expired"));
            feedbacks.add(f);
        }
        e.addProperty("attempts_left", Math.max(0, data.get("attempts").getAsInt() - finished));
        e.addProperty("completed", finished > 0);
        e.addProperty("approved", approved);
        e.addProperty("score", best == null ? "0" : best.get("score").getAsString());
        e.addProperty("highest_score_submission_id", best == null ? 0 : best.get("id").getAsLong());
        e.add("feedbacks", feedbacks);
        return e;
    }

    synchronized JsonObject evaluationData(long id) {
        return find(evaluations, "id", String.valueOf(id));
    }

    /** The reaction evaluation for a content or course id; completed once the user submitted it for that id. */
    synchronized JsonObject evaluation(long id, String uid, String targetId) {
        JsonObject e = evaluationData(id).deepCopy();
        boolean completed = false;
        for (JsonObject s : listOf(evaluationSubmissions, uid)) {
            completed |= s.get("reactionEvaluationId").getAsLong() == id && s.get("id").getAsString().equals(targetId);
        }
        e.addProperty("completed", completed);
        for (JsonElement q : e.getAsJsonArray("questions")) {
            q.getAsJsonObject().addProperty("rating", 0);
        }
        return e;
    }

    synchronized JsonObject courseData(String uid, long courseId) {
        JsonArray list = courses.getAsJsonArray(uid);
        return list == null ? null : find(list, "id", String.valueOf(courseId));
    }

    synchronized JsonArray courses(String uid) {
        JsonArray out = new JsonArray();
        JsonArray list = courses.getAsJsonArray(uid);
        if (list != null) {
            for (JsonElement e : list) {
                out.add(course(e.getAsJsonObject(), uid));
            }
        }
        return out;
    }

    synchronized JsonObject course(String uid, long courseId) {
        JsonObject data = courseData(uid, courseId);
        return data == null ? null : course(data, uid);
    }

    private JsonObject course(JsonObject data, String uid) {
        JsonObject c = data.deepCopy();
        JsonElement examId = c.remove("exam_id");
        JsonElement evaluationId = c.remove("reaction_evaluation_id");
        c.addProperty("start_date", date(time(data.get("start_date").getAsString())));
        c.addProperty("end_date", date(time(data.get("end_date").getAsString())));
        if (examId != null) {
            c.add("exam", exam(examId.getAsLong(), uid));
        }
        if (evaluationId != null) {
            c.add("reactionEvaluation", evaluation(evaluationId.getAsLong(), uid, data.get("id").getAsString()));
        }
        JsonArray materials = new JsonArray();
        long kb = 0;
        for (JsonElement e : data.getAsJsonArray("support_materials")) {
            JsonObject content = content(e.getAsString(), uid);
            kb += Long.parseLong(content.get("size").getAsString().replace(" KB", ""));
            materials.add(content);
        }
        c.add("support_materials", materials);
        c.addProperty("support_materials_count", String.valueOf(materials.size()));
        c.addProperty("support_materials_size", kb + " KB");
        c.addProperty("total_contents", materials.size());
        c.add("categories", new JsonArray());
        c.add("contents", new JsonArray());
        return c;
    }

    /** An exam submission as the app reads it (ExamSubmission); options carry is_correct, questions whether the user's answer was right. */
    synchronized JsonObject submissionView(JsonObject s) {
        JsonObject exam = examData(s.get("exam_id").getAsLong());
        JsonObject answers = s.getAsJsonObject("answers");
        boolean finished = s.get("finished").getAsBoolean();
        JsonArray questions = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("questions")) {
            JsonObject data = e.getAsJsonObject();
            int correct = data.get("correct").getAsInt();
            JsonElement answer = answers.get(data.get("id").getAsString());
            JsonObject q = new JsonObject();
            q.add("id", data.get("id"));
            q.add("question", data.get("question"));
            q.addProperty("is_correct", finished && answer != null && answer.getAsInt() == correct);
            q.add("feedback_correct", data.get("feedback_correct"));
            q.add("feedback_incorrect", data.get("feedback_incorrect"));
            JsonArray options = new JsonArray();
            for (JsonElement o : data.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject().deepCopy();
                option.addProperty("is_correct", option.get("id").getAsInt() == correct);
                options.add(option);
            }
            q.add("options", options);
            questions.add(q);
        }
        long started = s.get("started_ms").getAsLong();
        JsonObject v = new JsonObject();
        v.add("id", s.get("id"));
        v.addProperty("started_at", date(started));
        v.addProperty("startTimestamp", started);
        v.addProperty("updateTimestamp", started);
        v.add("questions", questions);
        v.add("score", s.get("score"));
        v.add("expired", s.get("expired"));
        v.add("approved", s.get("approved"));
        return v;
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String uid) {
        List<T> list = map.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            map.put(uid, list);
        }
        return list;
    }
}
