package com.tormetra.android.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.widget.EditText;

import com.tormetra.android.common.gui.PromptPhonenumberOnClickListener;
import com.tormetra.android.core.R;

public final class DeviceUtils {

    public interface Listener {
        void onGetPhonenumberDone(String phonenumber);
    }

    /**
     * Hands on the device's own number when it has one, unless forceRefresh is set. Otherwise the
     * user is asked for it; the dialog stays open until the number is valid.
     */
    public static void getPhonenumber(Context context, final Listener listener, boolean forceRefresh) {
        if (!forceRefresh) {
            String number = null;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    number = telephonyManager.getLine1Number();
                }
            } catch (SecurityException e) {
                // no permission to read the number: ask the user
            }
            if (number != null && !number.isEmpty()) {
                listener.onGetPhonenumberDone(number);
                return;
            }
        }
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.phonenumber_dialog_title)
                .setMessage(R.string.phonenumber_dialog_message)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PromptPhonenumberOnClickListener(
                dialog, input, context.getString(R.string.phonenumber_dialog_error), listener::onGetPhonenumberDone));
    }
}
