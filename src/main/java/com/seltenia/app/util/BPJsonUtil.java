package com.seltenia.app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class BPJsonUtil {
    private static final Gson gson = new Gson();

    public static String toJSON(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * The object that the JSON text describes; null for empty text.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * The list that a JSON array describes; null for empty text.
     */
    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
