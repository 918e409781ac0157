/*
 * Starts the system installer on an APK file by handing it over as a content URI rather than a
 * file path.
 */
package com.tormetra.android.update.strategy.impl;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class ApkInstallStrategy {

    public void install(Context context, File apk) {
        // NEW_TASK lets a non-activity context start the installer, and the URI grant lets the
        // installer read the file.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".updates", apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
