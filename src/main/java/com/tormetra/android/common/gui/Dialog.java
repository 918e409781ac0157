/*
 * Builds each dialog with AlertDialog.Builder, shows it at once and forwards the button clicks to
 * the listener interfaces. Every dialog is non-cancelable, so back and outside taps don't close
 * it; it closes only through one of its buttons.
 */
package com.tormetra.android.common.gui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows simple alert dialogs. The listener, when given, is told which button was pressed.
 */
public final class Dialog {

    /**
     * The listener must not be null here, because both buttons call it without a check.
     */
    public static void yesNo(Context context, String title, String message, final YesNoDialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> listener.onYes())
                .setNegativeButton(android.R.string.no, (dialog, which) -> listener.onNo())
                .show();
    }

    /**
     * Shows an OK-only dialog with no listener; the null passes the check in the other overload.
     */
    public static void info(Context context, String title, String message) {
        info(context, title, message, null);
    }

    public static void info(Context context, String title, String message, final InfoDialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only info checks the listener, so it is the one dialog where a null listener
                    // is allowed.
                    if (listener != null) {
                        listener.onOk();
                    }
                })
                .show();
    }

    /**
     * Unlike yesNo, the caller supplies all three button labels. The listener must not be null.
     */
    public static void yesNoNeutral(Context context, String title, String message, String yes, String no, String neutral, final YesNoNeutralDialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, (dialog, which) -> listener.onYes())
                .setNegativeButton(no, (dialog, which) -> listener.onNo())
                .setNeutralButton(neutral, (dialog, which) -> listener.onNeutral())
                .show();
    }
}
