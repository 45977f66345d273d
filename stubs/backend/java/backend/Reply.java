package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One HTTP answer of the stub backend: status, content type, extra headers and body. */
final class Reply {

    final int status;
    final String contentType;
    final byte[] body;
    final List<String[]> headers = new ArrayList<>();

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8", Store.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(JsonElement json) {
        return json(200, json);
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Error body in the {"error": ..., "message": ...} form. */
    static Reply error(int status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", error);
        return json(status, o);
    }

    /** APIGenericResponseVO with message "true" (isSuccess). */
    static Reply ok() {
        JsonObject o = new JsonObject();
        o.addProperty("message", "true");
        return json(o);
    }

    Reply header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }
}
