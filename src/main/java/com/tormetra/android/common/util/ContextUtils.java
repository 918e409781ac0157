package com.tormetra.android.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ContextUtils {

    /**
     * The versionName of the app's manifest, or null when the package can't be read.
     */
    public static synchronized String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The version a device registration is made for. It is the versionName, so a registration
     * stored with getVersionName matches it.
     */
    public static synchronized String getVersion(Context context) {
        return getVersionName(context);
    }
}
