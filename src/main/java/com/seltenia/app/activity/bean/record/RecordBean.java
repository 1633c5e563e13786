package com.seltenia.app.activity.bean.record;

import com.google.gson.Gson;

/**
 * The main room's "record" property (the class recording). Each time its state changes to 0 the
 * classroom puts a replay link message in the chat.
 */
public class RecordBean {
    private int state;

    /**
     * Reads a property value in JSON into the given type.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    public int getState() {
        return state;
    }
}
