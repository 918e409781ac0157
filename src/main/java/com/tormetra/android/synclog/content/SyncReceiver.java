package com.tormetra.android.synclog.content;

import android.app.Activity;
import android.content.BroadcastReceiver;

/**
 * Base of the receivers of SyncService's sync_done broadcast that belong to a screen.
 */
public abstract class SyncReceiver extends BroadcastReceiver {

    protected Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
