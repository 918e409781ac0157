package com.tormetra.android.common.util;

public final class StringUtils {

    /**
     * "name" gives "Name". Null and empty text are returned unchanged.
     */
    public static synchronized String firstLetterToUpperCase(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
