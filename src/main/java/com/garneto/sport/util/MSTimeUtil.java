package com.garneto.sport.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MSTimeUtil {

    private MSTimeUtil() {
    }

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern in the device's time zone, with
     * plain digits (the update check compares the stored "yyyy-MM-dd" text).
     */
    public static String convertTimeFormat(long millis, String pattern) {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe. Locale.US gives
        // ASCII digits.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
