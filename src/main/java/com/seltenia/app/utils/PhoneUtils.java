package com.seltenia.app.utils;

public class PhoneUtils {

    /**
     * A mainland China mobile number: 11 digits, starting with 1 and then 3 to 9.
     */
    public static boolean isPhoneLegal(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
