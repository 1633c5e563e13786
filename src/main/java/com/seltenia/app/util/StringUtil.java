package com.seltenia.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;

public class StringUtil {
    private static final Gson gson = new Gson();

    /**
     * The object as JSON text, for logs.
     */
    public static String str(Object obj) {
        return toString(obj);
    }

    public static String toString(Object obj) {
        return toGsonStr(obj);
    }

    public static String toGsonStr(Object obj) {
        try {
            return gson.toJson(obj);
        } catch (RuntimeException e) { // a class Gson may not read (Java 17 modules): its toString
            return String.valueOf(obj);
        }
    }

    /**
     * Decodes a Base64 image; line breaks, also written out as the two characters "\n", are
     * skipped. Null when the text is no image.
     */
    public static Bitmap toBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64.replace("\\n", ""), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
