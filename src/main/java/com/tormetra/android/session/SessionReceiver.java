/*
 * scheduleExact sets a one-shot alarm that carries the interval in an extra. onReceive deletes
 * every SessionContext created at or before now minus that interval, and schedules itself again
 * only while rows remain. Calling scheduleExact again replaces the pending alarm.
 */
package com.tormetra.android.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.base.SyncApp;

/**
 * Ends the sessions that are older than the interval it was scheduled with, and looks again one
 * interval later while sessions are left.
 */
public class SessionReceiver extends BroadcastReceiver {

    private static final String EXTRA_INTERVAL = "INTERVAL";

    public static void scheduleExact(Context context, long intervalMs) {
        Intent intent = new Intent(context, SessionReceiver.class).putExtra(EXTRA_INTERVAL, intervalMs);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long at = System.currentTimeMillis() + intervalMs;
        // From Android 12, exact alarms need a permission. Without it an inexact alarm is set, so
        // the check still runs, possibly later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, at, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, operation);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, so validFrom becomes now and every existing session is deleted.
        long intervalMs = intent.getLongExtra(EXTRA_INTERVAL, 0);
        // Example: now 10,000,000 and an interval of 3,600,000 give validFrom 6,400,000, so
        // sessions created at or before 6,400,000 end.
        long validFrom = DatetimeUtils.currentTimeMillisUTC() - intervalMs;
        WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);
        sqlHelper.deleteByStatement(new DeleteStatement(SessionContext.class, "created <= ?", new String[]{String.valueOf(validFrom)}));
        if (!sqlHelper.select(SessionContext.class).isEmpty()) {
            scheduleExact(context, intervalMs);
        }
    }
}
