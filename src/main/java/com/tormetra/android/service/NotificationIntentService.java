/*
 * Puts itself in the foreground in onCreate, before any intent is handled, using the id, channel
 * name and title that subclasses supply through three abstract methods.
 */
package com.tormetra.android.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * An IntentService that runs in the foreground, under a notification that subclasses describe.
 */
public abstract class NotificationIntentService extends IntentService {

    public NotificationIntentService(String name) {
        super(name);
    }

    protected abstract int getNotificationId();

    protected abstract String getNotificationChannelName();

    protected abstract String getNotificationContentTitle();

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel name is also used as the channel id, so two subclasses with the same name
        // share one channel.
        String channel = getNotificationChannelName();
        // Notification channels exist only from Android 8.0; older versions ignore the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(getNotificationId(), new NotificationCompat.Builder(this, channel)
                .setContentTitle(getNotificationContentTitle())
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .build());
    }
}
