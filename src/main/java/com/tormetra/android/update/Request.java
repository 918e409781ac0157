/*
 * Decides whether a downloaded app update can be installed and starts the install. isInstallable
 * checks the stored update row, its APK file and the version code. maybeInstall asks the user
 * first if askUser is set, then hands the file to the given install strategy. Every outcome is
 * reported to the listener as confirmed, notConfirmed or notPossible.
 */
package com.tormetra.android.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.android.update.strategy.impl.ApkInstallStrategy;
import com.tormetra.android.update.strategy.listener.MaybeInstallListener;

import java.io.File;

public final class Request {

    /**
     * True when the update on record is a downloaded APK that is still there, of a version code
     * newer than the running app's.
     */
    public static boolean isInstallable(Context context, WiSQLiteOpenHelper sqlHelper) {
        UpdateLifecyleStatus status = DatabaseController.getUpdatelifecycleStatus(sqlHelper);
        // Any missing piece makes the update not installable, including an APK file deleted after
        // the download.
        if (status == null || status.getFilepath() == null || status.getNewVersionCode() == null || !new File(status.getFilepath()).exists()) {
            return false;
        }
        try {
            // Compares version codes, not names: a stored code of 12 against a running 11 is
            // installable, equal codes are not.
            return status.getNewVersionCode() > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the running app's own package is not found, the update is treated as not
            // installable.
            return false;
        }
    }

    /**
     * Installs the update on record, after asking the user first when askUser is set.
     */
    public static void maybeInstall(final Context context, WiSQLiteOpenHelper sqlHelper, boolean askUser, final ApkInstallStrategy strategy, final MaybeInstallListener listener) {
        if (!isInstallable(context, sqlHelper)) {
            listener.notPossible();
            return;
        }
        // Reads the row again, and its path was just checked to be non-null.
        final File apk = new File(DatabaseController.getUpdatelifecycleStatus(sqlHelper).getFilepath());
        if (!askUser) {
            install(context, apk, strategy, listener);
            return;
        }
        // The dialog's message is the APK's file name; when the user is asked, maybeInstall
        // returns before the answer, and the listener is called later from the dialog.
        Dialog.yesNo(context, context.getString(R.string.pref_version_update), apk.getName(), new YesNoDialogListener() {
            @Override
            public void onYes() {
                install(context, apk, strategy, listener);
            }

            @Override
            public void onNo() {
                listener.notConfirmed();
            }
        });
    }

    private static void install(Context context, File apk, ApkInstallStrategy strategy, MaybeInstallListener listener) {
        try {
            strategy.install(context, apk);
            // Reached only when strategy.install returns without throwing.
            listener.confirmed();
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // Only these two exceptions map to notPossible; any other one reaches the caller.
            listener.notPossible();
        }
    }
}
