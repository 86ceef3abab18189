package com.jalsatec.android.libs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Null-safe text checks and date formatting.
 */
public class TextUtils {

    /**
     * True for null or "". Blank text such as " " is not empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, "" or the exact text "null", which is what "" + a null reference gives.
     * Other spellings such as " NULL " are not caught.
     */
    public static boolean isEmptyOrNull(String text) {
        return isEmpty(text) || "null".equals(text);
    }

    /**
     * Formats as "yyyy-MM-dd HH:mm:ss", e.g. "2020-03-05 08:09:10".
     */
    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Formats with a SimpleDateFormat pattern, e.g. "yyyyMMdd" gives "20200305".
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
