package com.caldemex.common.util;

import com.google.gson.Gson;

public class EXJsonUtil {
    private static final Gson gson = new Gson();

    /**
     * The object as JSON text; null gives "null".
     */
    public static String objToJson(Object obj) {
        return gson.toJson(obj);
    }
}
