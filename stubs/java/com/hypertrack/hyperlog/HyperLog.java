/*
 * Stand-in for the HyperLog library (com.hypertrack.hyperlog), which no registry serves: only the
 * members that WiLog calls. Each call goes to android.util.Log; a call at or above the level is also
 * kept in memory (up to the size given to initialize) as a line that names its level as text, and
 * is read back in batches.
 */
package com.hypertrack.hyperlog;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HyperLog {

    private static final int BATCH_SIZE = 5000;
    private static final String[] LEVEL_NAMES = {"", "", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};

    private static final List<String> lines = new ArrayList<>();
    private static final List<Long> times = new ArrayList<>();
    private static long maxChars = Long.MAX_VALUE;
    private static long chars;
    private static int logLevel = Log.WARN;
    private static String url;

    public static synchronized void initialize(Context context, int maxDiskOccupationInMB) {
        maxChars = maxDiskOccupationInMB * 1024L * 1024L;
    }

    public static synchronized void setURL(String url) {
        HyperLog.url = url;
    }

    public static synchronized void setLogLevel(int logLevel) {
        HyperLog.logLevel = logLevel;
    }

    public static void v(String tag, String message) { log(Log.VERBOSE, tag, message, null); }
    public static void v(String tag, String message, Throwable tr) { log(Log.VERBOSE, tag, message, tr); }
    public static void d(String tag, String message) { log(Log.DEBUG, tag, message, null); }
    public static void d(String tag, String message, Throwable tr) { log(Log.DEBUG, tag, message, tr); }
    public static void i(String tag, String message) { log(Log.INFO, tag, message, null); }
    public static void i(String tag, String message, Throwable tr) { log(Log.INFO, tag, message, tr); }
    public static void w(String tag, String message) { log(Log.WARN, tag, message, null); }
    public static void w(String tag, String message, Throwable tr) { log(Log.WARN, tag, message, tr); }
    public static void e(String tag, String message) { log(Log.ERROR, tag, message, null); }
    public static void e(String tag, String message, Throwable tr) { log(Log.ERROR, tag, message, tr); }

    private static synchronized void log(int level, String tag, String message, Throwable tr) {
        String text = tr == null ? message : message + '\n' + Log.getStackTraceString(tr);
        Log.println(level, tag, text);
        if (level < logLevel) {
            return;
        }
        String line = LEVEL_NAMES[level] + "/" + tag + ": " + text;
        // the oldest lines go first when the store is full
        while (!lines.isEmpty() && chars + line.length() > maxChars) {
            chars -= lines.remove(0).length();
            times.remove(0);
        }
        lines.add(line);
        times.add(System.currentTimeMillis());
        chars += line.length();
    }

    public static synchronized int getDeviceLogBatchCount() {
        return (lines.size() + BATCH_SIZE - 1) / BATCH_SIZE;
    }

    /**
     * The kept lines of batch 1, 2, ..., oldest first; with showDate each starts with its time.
     */
    public static synchronized List<String> getDeviceLogsAsStringList(boolean showDate, int batch) {
        List<String> result = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        for (int i = (batch - 1) * BATCH_SIZE; i >= 0 && i < Math.min(lines.size(), batch * BATCH_SIZE); i++) {
            result.add(showDate ? format.format(new Date(times.get(i))) + " " + lines.get(i) : lines.get(i));
        }
        return result;
    }
}
