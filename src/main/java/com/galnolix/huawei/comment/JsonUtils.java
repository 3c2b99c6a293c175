/*
 * Thin static wrappers around one shared Gson instance for writing objects as JSON and parsing
 * JSON into a given class or a string-keyed map.
 */
package com.galnolix.huawei.comment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonUtils {
    private static final Gson gson;
    static {
        gson = new Gson();
    }

    /**
     * A null object yields an empty string rather than Gson's "null" text.
     */
    public static String toJson(Object obj) {
        if (obj != null) {
            return gson.toJson(obj);
        }
        return "";
    }

    public static <T> T fromJson(String jsonString, Class<T> classOfT) {
        return gson.fromJson(jsonString, classOfT);
    }

    public static <T> Map<String, T> fromJsonToMap(String jsonString) {
        Type type = new TypeToken<Map<String, T>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }
}
