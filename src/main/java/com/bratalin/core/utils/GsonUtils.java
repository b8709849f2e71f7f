package com.bratalin.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {
    public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
        Gson gson = new Gson();
        T t = gson.fromJson(jsonData, type);
        return t;
    }

    public static <T> List<T> parseArrayJsonWithGson(String jsonData, Class<T> clz) {
        Gson gson = new Gson();
        List<T> tList = gson.fromJson(jsonData, TypeToken.getParameterized(List.class, clz).getType());
        return tList;
    }
}
