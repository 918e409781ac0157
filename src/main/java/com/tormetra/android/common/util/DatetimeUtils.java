package com.tormetra.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DatetimeUtils {

    /**
     * Milliseconds since the epoch, which are the same in every time zone.
     */
    public static synchronized long currentTimeMillisUTC() {
        return System.currentTimeMillis();
    }

    /**
     * The current local time in the given SimpleDateFormat pattern, e.g. "dd.MM.yyyy HH:mm:ss".
     */
    public static synchronized String getNowFormatted(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
