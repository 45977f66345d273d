/*
 * Gives one shared JsonUtil whose Gson is built on first use with custom deserializers for
 * TargetType and RetrieveType, so every conversion through it applies those adapters.
 */
package com.beldedor.uolelearningcore.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.beldedor.uolelearningcore.models.RetrieveType;
import com.beldedor.uolelearningcore.models.TargetType;
import com.beldedor.uolelearningcore.tools.gson.ContentTypeDeserializer;
import com.beldedor.uolelearningcore.tools.gson.TargetTypeDeserializer;

import java.lang.reflect.Type;

public class JsonUtil implements IJsonUtil {

    /**
     * Created by singleton() on its first call and reused afterwards; the private constructor
     * makes that the only way to get an instance.
     */
    private static JsonUtil singleton = null;

    private JsonUtil() {

    }

    private Gson gson = null;

    public Gson getGson() {
        if (gson == null) {
            // The adapters are registered before create(); without them TargetType and
            // RetrieveType would get Gson's default handling.
            gson = new GsonBuilder()
                    .registerTypeAdapter(TargetType.class, new TargetTypeDeserializer())
                    .registerTypeAdapter(RetrieveType.class, new ContentTypeDeserializer())
                    .create();
        }

        return gson;
    }

    public static JsonUtil singleton() {
        if (singleton == null) {
            singleton = new JsonUtil();
        }

        return singleton;
    }

    @Override
    public String toJson(Object src) {
        return getGson().toJson(src);
    }

    @Override
    public <T> T fromJson(String json, Class<T> classOfT) {
        // A null or empty json gives null.
        return getGson().fromJson(json, classOfT);
    }

    @Override
    public Object fromJson(String json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }
}
