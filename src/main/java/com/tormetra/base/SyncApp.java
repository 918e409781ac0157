package com.tormetra.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.log.dao.LogDAO;
import com.tormetra.android.login.ImportDBHelper;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncService;

import java.io.IOException;

/**
 * The app's shared state: the database helper, logging, the periodic sync and the daily clean of
 * expired rows.
 */
public final class SyncApp {

    private static final String LOGTAG = SyncApp.class.getName();
    private static final String KEY_LAST_CLEAN = "last_clean";
    private static final long CLEAN_INTERVAL = AlarmManager.INTERVAL_DAY;
    private static final int LOG_MAX_MB = 5;

    private static boolean initialized;

    private static WiSQLiteOpenHelper sqlHelper;
    private static Context sqlHelperContext;

    /**
     * One helper for the application, on the database imported from the asset named by
     * R.string.dbschema before its first open.
     */
    public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context) {
        Context appContext = context.getApplicationContext();
        if (sqlHelper == null || sqlHelperContext != appContext) {
            try {
                new ImportDBHelper(appContext).importDB();
            } catch (IOException e) {
                WiLog.e(LOGTAG, "importDB", e);
            }
            sqlHelper = new WiSQLiteOpenHelper(appContext, context.getString(R.string.dbschema), 1);
            sqlHelperContext = appContext;
        }
        return sqlHelper;
    }

    /**
     * Starts the logging once; called on every resume of the login screens.
     */
    public static synchronized void init(Context context) {
        if (!initialized) {
            WiLog.initHyperLog(context.getApplicationContext(), Log.INFO, LOG_MAX_MB);
            initialized = true;
        }
    }

    public static Class<?> getSyncServiceClass(Context context) {
        return SyncService.class;
    }

    /**
     * Syncs every 15 minutes from now on.
     */
    public static void scheduleSyncService(Context context) {
        Intent intent = new Intent(context, getSyncServiceClass(context));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent operation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, 0, intent, flags)
                : PendingIntent.getService(context, 0, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, operation);
    }

    /**
     * True a day after the last clean. The first call only starts the count, as a new database has
     * nothing to clean.
     */
    public static boolean needsClean(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long now = System.currentTimeMillis();
        if (!preferences.contains(KEY_LAST_CLEAN)) {
            preferences.edit().putLong(KEY_LAST_CLEAN, now).apply();
        }
        return now - preferences.getLong(KEY_LAST_CLEAN, now) >= CLEAN_INTERVAL;
    }

    /**
     * Removes the rows that have expired: the log older than WiLog.DEFAULT_EXPIRY_TIME.
     */
    public static void clean(Context context) {
        long now = System.currentTimeMillis();
        LogDAO.clear(getSqlHelper(context), now - WiLog.DEFAULT_EXPIRY_TIME * 1000L);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_LAST_CLEAN, now).apply();
    }

    public static boolean isCleaned(Context context) {
        return !needsClean(context);
    }
}
