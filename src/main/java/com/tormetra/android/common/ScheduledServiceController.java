/*
 * Stores the application context, receiver class and interval, and schedules nothing until start
 * turns them into one repeating wall-clock alarm.
 */
package com.tormetra.android.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts to a receiver every intervalMs, first intervalMs after start.
 */
public class ScheduledServiceController {

    private final Context context;
    private final Class<?> receiver;
    private final long intervalMs;

    public ScheduledServiceController(Context context, Class<?> receiver, long intervalMs) {
        // The application context outlives any activity that is passed in, so holding it does not
        // keep a closed screen alive.
        this.context = context.getApplicationContext();
        this.receiver = receiver;
        this.intervalMs = intervalMs;
    }

    /**
     * Sets the repeating alarm; starting again replaces it.
     */
    public void start() {
        // Request code 0 with the same receiver intent matches the earlier PendingIntent, and
        // FLAG_UPDATE_CURRENT reuses it, so the alarm is not doubled.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMs, intervalMs, intent);
    }
}
