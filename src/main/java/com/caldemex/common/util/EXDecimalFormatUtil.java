/*
 * Renders decimal numbers as text through eight shared DecimalFormat patterns. The patterns differ
 * in fraction digits (none, one or two) and in whether thousands are grouped. Each formatStrN
 * parses a string into BigDecimal and formats it with pattern N, returning the input text on
 * failure. Each formatBigDecimalN formats a BigDecimal with the same pattern and returns null on
 * failure. Errors are printed to standard error rather than thrown.
 */
package com.caldemex.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class EXDecimalFormatUtil {
    /**
     * Patterns 1 and 2 have no fraction part, so values round to whole numbers. DecimalFormat
     * rounds HALF_EVEN by default, so 2.5 gives 2 and 3.5 gives 4.
     */
    public static DecimalFormat decimalFormat1 = new DecimalFormat("###############");
    public static DecimalFormat decimalFormat2 = new DecimalFormat("##############0");
    /**
     * One fraction digit is always printed. The 0 before the point keeps a leading zero, so 0.25
     * gives 0.2 under HALF_EVEN and 0.5 gives 0.5, not .5.
     */
    public static DecimalFormat decimalFormat3 = new DecimalFormat("##############0.0");
    /**
     * Two fraction digits: 2.345 becomes 2.34 (a tie, rounded to even), and 1 becomes 1.00.
     */
    public static DecimalFormat decimalFormat4 = new DecimalFormat("##############0.00");
    /**
     * Patterns 5 to 8 group integer digits in threes, using the default locale's separator;
     * 1234567 gives 1,234,567 where that separator is a comma.
     */
    public static DecimalFormat decimalFormat5 = new DecimalFormat("###,###,###,###,###");
    public static DecimalFormat decimalFormat6 = new DecimalFormat("###,###,###,###,##0");
    public static DecimalFormat decimalFormat7 = new DecimalFormat("###,###,###,###,##0.0");
    /**
     * 1234567.891 becomes 1,234,567.89 in a locale using comma grouping and a point decimal.
     */
    public static DecimalFormat decimalFormat8 = new DecimalFormat("###,###,###,###,##0.00");

    /**
     * Going through BigDecimal keeps the parsed value exact, so rounding happens once, inside the
     * formatter.
     */
    public static String formatStr1(String str) {
        try {
            return decimalFormat1.format(new BigDecimal(str));
        } catch (Exception e) {
            e.printStackTrace();
            // Text such as "abc", or a null argument, makes the BigDecimal constructor throw, so
            // the caller gets the input back unchanged.
            return str;
        }
    }

    public static String formatStr2(String str) {
        try {
            return decimalFormat2.format(new BigDecimal(str));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String formatStr3(String str) {
        try {
            return decimalFormat3.format(new BigDecimal(str));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String formatStr4(String str) {
        try {
            return decimalFormat4.format(new BigDecimal(str));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * "9876543.6" rounds up and groups to 9,876,544.
     */
    public static String formatStr5(String str) {
        try {
            return decimalFormat5.format(new BigDecimal(str));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }
    public static String formatStr6(String str) {
        try {
            return decimalFormat6.format(new BigDecimal(str));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String formatStr7(String str) {
        try {
            return decimalFormat7.format(new BigDecimal(str));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }
    public static String formatStr8(String str) {
        try {
            return decimalFormat8.format(new BigDecimal(str));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Unlike the formatStr methods, failure returns null; a null value fails here because
     * DecimalFormat cannot format it.
     */
    public static String formatBigDecimal1(BigDecimal value) {
        try {
            return decimalFormat1.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String formatBigDecimal2(BigDecimal value) {
        try {
            return decimalFormat2.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatBigDecimal3(BigDecimal value) {
        try {
            return decimalFormat3.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String formatBigDecimal4(BigDecimal value) {
        try {
            return decimalFormat4.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String formatBigDecimal5(BigDecimal value) {
        try {
            return decimalFormat5.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String formatBigDecimal6(BigDecimal value) {
        try {
            return decimalFormat6.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String formatBigDecimal7(BigDecimal value) {
        try {
            return decimalFormat7.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Uses the same pattern as formatStr8, so an equal value gives identical text from both
     * methods.
     */
    public static String formatBigDecimal8(BigDecimal value) {
        try {
            return decimalFormat8.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
