/*
 * Ignores what the broadcast carries; every broadcast starts the same service.
 */
package com.tormetra.android.licence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starts LicenceService when the licence alarm goes off.
 */
public class LicenceServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // startForegroundService lets the service start from the background on newer Android
        // versions. The service must then call startForeground promptly.
        ContextCompat.startForegroundService(context, new Intent(context, LicenceService.class));
    }
}
