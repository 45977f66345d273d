package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The OAuth2 authorization server (authserver/v1/oauth2/token) and the bearer-token API gateway
 * (chalk/v1 classroom courses, carpenter/v1 exams, push/v1 tokens), served under /api/.
 */
final class Gateway {

    static final String CLIENT_ID = "dpaschoal-android";
    static final String CLIENT_SECRET = "dpaschoal-android-secret";

    private final Store store;

    Gateway(Store store) {
        this.store = store;
    }

    Reply handle(String method, String path, HttpExchange ex, String body) {
        if (path.equals("authserver/v1/oauth2/token")) {
            return "POST".equals(method) ? token(form(body)) : Reply.error(405, "method_not_allowed");
        }
        String uid = store.tokenUser(bearer(ex.getRequestHeaders().getFirst("Authorization")));
        if (uid == null) {
            return Reply.error(401, "invalid_token");
        }
        String[] p = path.split("/");
        try {
            if (method.equals("GET") && path.equals("carpenter/v1/settings")) {
                return Reply.json(store.examSettings.deepCopy());
            }
            if (method.equals("POST") && path.equals("push/v1/tokens")) {
                JsonElement token = Store.GSON.fromJson(body, JsonObject.class).get("token");
                if (token == null || token.isJsonNull() || token.getAsString().isEmpty()) {
                    return Reply.error(400, "invalid_token_value");
                }
                store.recordPushToken(uid, token.getAsString());
                return Reply.json(201, new JsonObject());
            }
            // chalk/v1/users/{userId}/classroomcourses[/{courseId}]
            if (method.equals("GET") && p.length >= 5 && path.startsWith("chalk/v1/users/") && p[4].equals("classroomcourses")) {
                if (!p[3].equals(uid)) {
                    return Reply.error(403, "forbidden");
                }
                if (p.length == 5) {
                    return Reply.json(store.courses(uid));
                }
                JsonObject course = p.length == 6 ? store.course(uid, Long.parseLong(p[5])) : null;
                return course == null ? Reply.error(404, "not_found") : Reply.json(course);
            }
            // carpenter/v1/content/{contentId}/exams/{examId}/submissions
            if (method.equals("POST") && p.length == 7 && path.startsWith("carpenter/v1/content/") && p[4].equals("exams") && p[6].equals("submissions")) {
                JsonObject content = store.contentData(p[3]);
                if (content == null || !content.has("exam_id") || content.get("exam_id").getAsLong() != Long.parseLong(p[5])) {
                    return Reply.error(404, "not_found");
                }
                return start(uid, Long.parseLong(p[5]), "content", p[3]);
            }
            // carpenter/v1/classroomcourse/{courseId}/exams/{examId}/submissions
            if (method.equals("POST") && p.length == 7 && path.startsWith("carpenter/v1/classroomcourse/") && p[4].equals("exams") && p[6].equals("submissions")) {
                JsonObject course = store.courseData(uid, Long.parseLong(p[3]));
                if (course == null || !course.has("exam_id") || course.get("exam_id").getAsLong() != Long.parseLong(p[5])) {
                    return Reply.error(404, "not_found");
                }
                return start(uid, Long.parseLong(p[5]), "classroomcourse", p[3]);
            }
            // carpenter/v1/exams/{examId}/submissions/{submissionId}
            if (p.length == 6 && path.startsWith("carpenter/v1/exams/") && p[4].equals("submissions")) {
                JsonObject submission = store.examSubmission(Long.parseLong(p[5]));
                if (submission == null || !submission.get("uid").getAsString().equals(uid)
                        || submission.get("exam_id").getAsLong() != Long.parseLong(p[3])) {
                    return Reply.error(404, "not_found");
                }
                if (method.equals("PUT")) {
                    return submit(submission, Store.GSON.fromJson(body, JsonObject.class));
                }
                if (method.equals("GET")) {
                    return Reply.json(store.submissionView(submission));
                }
            }
        } catch (NumberFormatException | JsonParseException | IllegalStateException | NullPointerException e) {
            return Reply.error(400, "bad_request");
        }
        return Reply.error(404, "not_found");
    }

    /** Opens a submission while the exam is open and the user has attempts left. */
    private Reply start(String uid, long examId, String targetType, String targetId) {
        synchronized (store) {
            JsonObject exam = store.exam(examId, uid);
            if (!"available".equals(exam.get("availability").getAsString())) {
                return Reply.error(403, "exam_not_available");
            }
            if (exam.get("attempts_left").getAsInt() <= 0) {
                return Reply.error(403, "no_attempts_left");
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", store.newSubmissionId());
            s.addProperty("uid", uid);
            s.addProperty("exam_id", examId);
            s.addProperty("target_type", targetType);
            s.addProperty("target_id", targetId);
            s.addProperty("started_ms", System.currentTimeMillis());
            s.addProperty("finished", false);
            s.add("answers", new JsonObject());
            s.addProperty("score", 0);
            s.addProperty("approved", false);
            s.addProperty("expired", false);
            store.addExamSubmission(s);
            return Reply.json(store.submissionView(s));
        }
    }

    /**
     * Scores the sent answers against the right answers: score = percentage of right answers,
     * approved = score >= cutoff, expired = sent later than duration + the submission time limit.
     * A submission already scored answers its stored result again.
     */
    private Reply submit(JsonObject submission, JsonObject dto) {
        synchronized (store) {
            if (submission.get("finished").getAsBoolean()) {
                return Reply.json(store.submissionView(submission));
            }
            JsonObject exam = store.examData(submission.get("exam_id").getAsLong());
            JsonObject answers = new JsonObject();
            for (String list : new String[]{"selection", "answers"}) {
                if (dto.has(list) && dto.get(list).isJsonArray()) {
                    for (JsonElement e : dto.getAsJsonArray(list)) {
                        JsonObject a = e.getAsJsonObject();
                        answers.add(a.get("questionId").getAsString(), a.get("answerId"));
                    }
                }
            }
            int right = 0;
            JsonArray questions = exam.getAsJsonArray("questions");
            for (JsonElement q : questions) {
                JsonObject question = q.getAsJsonObject();
                JsonElement answer = answers.get(question.get("id").getAsString());
                if (answer != null && answer.getAsInt() == question.get("correct").getAsInt()) {
                    right++;
                }
            }
            int score = Math.round(right * 100f / questions.size());
            long limitMs = exam.get("duration").getAsLong() * 60000L + hoursSetting("exam_submission_time_limit_hours") * 3600000L;
            submission.addProperty("finished", true);
            submission.add("answers", answers);
            submission.addProperty("score", score);
            submission.addProperty("approved", score >= exam.get("cutoff").getAsInt());
            submission.addProperty("expired", System.currentTimeMillis() - submission.get("started_ms").getAsLong() > limitMs);
            submission.addProperty("cheat", dto.has("cheat") && dto.get("cheat").getAsBoolean());
            return Reply.json(store.submissionView(submission));
        }
    }

    private long hoursSetting(String name) {
        JsonObject setting = Store.find(store.examSettings, "name", name);
        return setting == null ? 0 : Long.parseLong(setting.get("value").getAsString());
    }

    private Reply token(Map<String, String> form) {
        if (!CLIENT_ID.equals(form.get("client_id")) || !CLIENT_SECRET.equals(form.get("client_secret"))) {
            return Reply.error(401, "invalid_client");
        }
        String grantType = form.get("grant_type");
        if ("password".equals(grantType)) {
            JsonObject user = store.user(form.get("username"), form.get("password"));
            if (user == null) {
                return Reply.error(400, "invalid_grant");
            }
            return Reply.json(store.grant(user.get("uid").getAsString(), null));
        }
        if ("refresh_token".equals(grantType)) {
            String uid = store.refreshUser(form.get("refresh_token"));
            if (uid == null) {
                return Reply.error(400, "invalid_grant");
            }
            return Reply.json(store.grant(uid, form.get("refresh_token")));
        }
        return Reply.error(400, "unsupported_grant_type");
    }

    /** The token of an "Authorization: bearer <token>" header (scheme case-insensitive), or null. */
    private static String bearer(String header) {
        if (header == null) {
            return null;
        }
        String[] parts = header.trim().split("\\s+", 2);
        return parts.length == 2 && parts[0].equalsIgnoreCase("bearer") ? parts[1] : null;
    }

    static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
