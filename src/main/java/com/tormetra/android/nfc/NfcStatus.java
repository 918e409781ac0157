package com.tormetra.android.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

import androidx.preference.PreferenceManager;

import com.tormetra.android.core.R;

public final class NfcStatus {

    public static final String KEY_NFC_USED = "nfc_used";

    /**
     * The setting nfc_used; until it is set, the bool resource of the same name.
     */
    public static boolean isNfcUsed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_NFC_USED, context.getResources().getBoolean(R.bool.nfc_used));
    }

    /**
     * True when the device has an NFC adapter, switched on or not.
     */
    public static boolean isAvailable(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }
}
