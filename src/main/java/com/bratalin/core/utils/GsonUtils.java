/*
 * Converts JSON text into objects, creating a fresh Gson instance for each call.
 */
package com.bratalin.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {
    public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
        return new Gson().fromJson(jsonData, type);
    }

    public static <T> List<T> parseArrayJsonWithGson(String jsonData, Class<T> clz) {
        // getParameterized builds List<clz> at runtime, which erasure would otherwise lose, so the
        // elements come back as clz instances.
        return new Gson().fromJson(jsonData, TypeToken.getParameterized(List.class, clz).getType());
    }
}
