package com.seltenia.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BPDateFormatUtil {

    /**
     * A time given as epoch milliseconds or as "yyyy-MM-dd HH:mm:ss"; null when it is neither.
     */
    public static Date formatTimestamp2Date(String time) {
        if (time == null) {
            return null;
        }
        try {
            if (time.matches("\\d+")) {
                return new Date(Long.parseLong(time));
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (NumberFormatException | ParseException e) {
            return null;
        }
    }
}
