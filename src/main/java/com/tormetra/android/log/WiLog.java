/*
 * Wraps HyperLog with a process-wide level threshold, optional Sentry error reporting, and export
 * of stored device logs to a text file. An initHyperLog overload must run before logging: it
 * initializes HyperLog with a disk quota, optionally sets the upload URL, and sets the threshold,
 * which is INFO unless one is given. Every v/d/i/w/e method compares its level with the stored
 * threshold before forwarding to HyperLog, and some error overloads also send the throwable to
 * Sentry when Sentry is enabled. writeLogsToFile reads HyperLog's stored logs batch by batch,
 * drops lines by level name and appends the rest to one file.
 */
package com.tormetra.android.log;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.hypertrack.hyperlog.HyperLog;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * WiLog - based on HyperLog
 */
public class WiLog {

    // Constants
    public static final int DEFAULT_EXPIRY_TIME = 60 * 60 * 24 * 7; // One week

    /**
     * 1024² = 1,048,576, used only to size the export writer's buffer.
     */
    private static final double MEGA = Math.pow(1024, 2);
    /**
     * Tag used by the Throwable-only error overloads, which pass an empty message.
     */
    private static final String LOGTAG = WiLog.class.getName();
    private static final int DEFAULT_LOG_LEVEL = Log.INFO;

    public static final String VERBOSE_TXT = "VERBOSE";
    public static final String DEBUG_TXT = "DEBUG";
    public static final String INFO_TXT = "INFO";
    public static final String WARN_TXT = "WARN";
    public static final String ERROR_TXT = "ERROR";
    public static final String ASSERT_TXT = "ASSERT";

    /**
     * Mirror of the threshold last passed to setLogLevel. It is 0 until an init or setLogLevel
     * call runs, so every level check passes before then.
     */
    private static int logLevel;

    public static void initHyperLog(Context context, int maxDiskOccupationByLogsInMB) {
        HyperLog.initialize(context, maxDiskOccupationByLogsInMB);
        setLogLevel(DEFAULT_LOG_LEVEL);
    }

    public static void initHyperLog(Context context, int setLogLevel, int maxDiskOccupationByLogsInMB) {
        HyperLog.initialize(context, maxDiskOccupationByLogsInMB);
        setLogLevel(setLogLevel);
    }

    public static void initHyperLog(Context context, String logUrlEndPoint, int maxDiskOccupationByLogsInMB) {
        HyperLog.initialize(context, maxDiskOccupationByLogsInMB);
        HyperLog.setURL(logUrlEndPoint);
        setLogLevel(DEFAULT_LOG_LEVEL);
    }

    public static void initHyperLog(Context context, String logUrlEndPoint, int logLevel, int maxDiskOccupationByLogsInMB) {
        HyperLog.initialize(context, maxDiskOccupationByLogsInMB);
        HyperLog.setURL(logUrlEndPoint);
        setLogLevel(logLevel);
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Keeps this field and HyperLog's own threshold in step, so both filters see the same value.
     */
    public static void setLogLevel(int logLevel) {
        WiLog.logLevel = logLevel;
        HyperLog.setLogLevel(logLevel);
    }

    public static void initSentry(Context context, Sentry.OptionsConfiguration<SentryAndroidOptions> optionsConfig) {
        SentryAndroid.init(context, optionsConfig);
    }

    public static void v(final String TAG, String msg, final Throwable tr) {
        // Android levels run from VERBOSE (2) to ASSERT (7). With threshold INFO (4) this check
        // fails because 2 >= 4 is false, so the message is dropped, while w passes because 5 >= 4.
        if (Log.VERBOSE >= logLevel) {
            int previousLevel = getLogLevel();
            // HyperLog's threshold is lowered to VERBOSE for this one call and then reset to the
            // stored threshold, so HyperLog cannot drop a message that WiLog has already let
            // through.
            HyperLog.setLogLevel(Log.VERBOSE);
            HyperLog.v(TAG, msg, tr);
            HyperLog.setLogLevel(previousLevel);
        }
    }

    public static void v(final String TAG, String msg) {
        if (Log.VERBOSE >= logLevel) {
            int previousLevel = getLogLevel();
            HyperLog.setLogLevel(Log.VERBOSE);
            HyperLog.v(TAG, msg);
            HyperLog.setLogLevel(previousLevel);
        }
    }

    public static void d(final String TAG, String msg, final Throwable tr) {
        if (Log.DEBUG >= logLevel) {
            int previousLevel = getLogLevel();
            HyperLog.setLogLevel(Log.DEBUG);
            HyperLog.d(TAG, msg, tr);
            HyperLog.setLogLevel(previousLevel);
        }
    }

    public static void d(final String TAG, String msg) {
        if (Log.DEBUG >= logLevel) {
            int previousLevel = getLogLevel();
            HyperLog.setLogLevel(Log.DEBUG);
            HyperLog.d(TAG, msg);
            HyperLog.setLogLevel(previousLevel);
        }
    }

    /**
     * INFO and higher skip the lower-and-restore step and rely on HyperLog's threshold matching
     * the stored one.
     */
    public static void i(final String TAG, String msg, final Throwable tr) {
        if (Log.INFO >= logLevel) {
            HyperLog.i(TAG, msg, tr);
        }
    }

    public static void i(final String TAG, String msg) {
        if (Log.INFO >= logLevel) {
            HyperLog.i(TAG, msg);
        }
    }

    public static void w(final String TAG, String msg, final Throwable tr) {
        if (Log.WARN >= logLevel) {
            HyperLog.w(TAG, msg, tr);
        }
    }

    public static void w(final String TAG, String msg) {
        if (Log.WARN >= logLevel) {
            HyperLog.w(TAG, msg);
        }
    }

    public static void e(final String TAG, String msg, final Throwable tr) {
        if (Log.ERROR >= logLevel) {
            HyperLog.e(TAG, msg, tr);
        }
    }

    public static void e(final String TAG, String msg) {
        if (Log.ERROR >= logLevel) {
            HyperLog.e(TAG, msg);
        }
    }

    public static void e(final String TAG, String msg, final Throwable tr, boolean isRemote) {
        if (Log.ERROR >= logLevel) {
            HyperLog.e(TAG, msg, tr);
            // The Sentry report happens only inside the ERROR check, so a threshold above ERROR
            // suppresses it as well.
            if(isRemote) handleRemoteErrorTracking(tr);
        }
    }

    public static void e(final Throwable tr, boolean isRemote) {
        if (Log.ERROR >= logLevel) {
            HyperLog.e(LOGTAG, "", tr);
            if(isRemote)  handleRemoteErrorTracking(tr);
        }
    }

    /**
     * Unlike the overloads with a flag, this one always attempts the remote report.
     */
    public static void e(final Throwable tr) {
        if (Log.ERROR >= logLevel) {
            HyperLog.e(LOGTAG, "", tr);
            handleRemoteErrorTracking(tr);
        }
    }

    /**
     * Example: logLevel WARN yields the filters VERBOSE, DEBUG and INFO, so any line containing
     * one of those words is left out. A level with no case, such as -1 from getLogLevelByText,
     * yields no filters and every line is written.
     */
    public static void writeLogsToFile(Context context, String filePath, int logLevel, boolean showDate) throws IOException {
        List<String> ignoredLogFilters = getLogLevelFilterTexts(logLevel);
        int batchCount = HyperLog.getDeviceLogBatchCount();
        // Batches are numbered from 1 up to the count and each is appended after the previous one,
        // so lines keep batch order and an existing file is extended, not replaced.
        for(int i=1; i<=batchCount; i++) {
        writeStringsToFile(
                filterLogs(HyperLog.getDeviceLogsAsStringList(showDate, i), ignoredLogFilters),
                filePath);
        }
        // Registers the finished file with the media scanner so it appears in the media store.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    private static void handleRemoteErrorTracking(Throwable tr) {
        // When the Sentry SDK is not enabled, the capture is skipped without any error.
        if(Sentry.isEnabled()) {
            Sentry.captureException(tr);
        }
    }

    /**
     * Matching ignores case, so "warn" and "Warn" both give Log.WARN (5). Unrecognised text
     * returns -1.
     */
    public static int getLogLevelByText(String logLevelTxt) {
        if (logLevelTxt.equalsIgnoreCase(VERBOSE_TXT)) {
            return Log.VERBOSE;
        }
        if (logLevelTxt.equalsIgnoreCase(DEBUG_TXT)) {
            return Log.DEBUG;
        }
        if (logLevelTxt.equalsIgnoreCase(INFO_TXT)) {
            return Log.INFO;
        }
        if (logLevelTxt.equalsIgnoreCase(WARN_TXT)) {
            return Log.WARN;
        }
        if (logLevelTxt.equalsIgnoreCase(ERROR_TXT)) {
            return Log.ERROR;
        }
        if (logLevelTxt.equalsIgnoreCase(ASSERT_TXT)) {
            return Log.ASSERT;
        }
        return -1;
    }

    private static List<String> filterLogs(List<String> allLogs, List<String> filters) {
        // A null or empty filter list returns the input list itself, not a copy.
        if (filters == null || filters.isEmpty()) {
            return allLogs;
        }

        List<String> filteredList = new ArrayList<>();
        for (String temp : allLogs) {
            if (containsOneOrMore(temp, filters))
                continue;
            filteredList.add(temp);
        }
        return filteredList;
    }

    /**
     * This is a substring match, so the level word anywhere in a line, message text included,
     * causes the line to be dropped.
     */
    private static boolean containsOneOrMore(String log, List<String> filters) {
        for (String temp : filters)
            if (log.contains(temp)) {
                return true;
            }
        return false;
    }

    /**
     * Each level lists the names of all lower levels. VERBOSE and unknown values give an empty
     * list.
     */
    private static List<String> getLogLevelFilterTexts(int logLevel) {
        List<String> filterTexts = new ArrayList<>();
        switch (logLevel) {
            case Log.VERBOSE:
                // Do nothing
                break;
            case Log.DEBUG:
                filterTexts.add(VERBOSE_TXT);
                break;
            case Log.INFO:
                filterTexts.add(VERBOSE_TXT);
                filterTexts.add(DEBUG_TXT);
                break;
            case Log.WARN:
                filterTexts.add(VERBOSE_TXT);
                filterTexts.add(DEBUG_TXT);
                filterTexts.add(INFO_TXT);
                break;
            case Log.ERROR:
                filterTexts.add(VERBOSE_TXT);
                filterTexts.add(DEBUG_TXT);
                filterTexts.add(INFO_TXT);
                filterTexts.add(WARN_TXT);
                break;
            case Log.ASSERT:
                filterTexts.add(VERBOSE_TXT);
                filterTexts.add(DEBUG_TXT);
                filterTexts.add(INFO_TXT);
                filterTexts.add(WARN_TXT);
                filterTexts.add(ERROR_TXT);
                break;
        }
        return filterTexts;
    }

    private static File writeStringsToFile(List<String> stringList,
                                           String filePath) throws IOException {
        File logFile = new File(filePath);
        File parent = new File(logFile.getParent());
        // A missing parent folder is created. If mkdirs fails and the folder still does not exist,
        // an IOException is thrown before anything is written.
        if (parent.exists() || parent.mkdirs()) {
            // Append mode adds to an existing file. The buffer holds 4 × 1,048,576 = 4,194,304
            // characters.
            FileWriter fileWriter = new FileWriter(logFile, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter,
                    (int) (4 * MEGA));
            write(stringList, bufferedWriter);
            return logFile;
        } else {
            throw new IOException("Error occurred while creating file.");
        }
    }

    /**
     * Closes the writer, also when a write fails, so every batch opens a new writer on the file.
     */
    private static void write(List<String> stringList,
                              Writer writer) throws IOException {
        try {
            for (String temp : stringList) {
                // Each entry ends with "\n" regardless of platform.
                writer.write(temp + "\n");
            }
            writer.flush();
        } finally {
            writer.close();
        }
    }
}
