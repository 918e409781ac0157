/*
 * Lets an Activity read NFC tag ids by forwarding its lifecycle calls here. onCreate must run
 * first, because its init step gets the adapter and builds the pending intent and filters that
 * onResume hands to foreground dispatch. onResume may show a dialog asking the user to turn NFC
 * on, and onPause turns foreground dispatch off again. NFC intents that arrive at launch or
 * through onNewIntent go through the same check, and any non-empty tag id is passed to the
 * listener. Until init has run, or when the device has no adapter, both dispatch calls are
 * skipped.
 */
package com.tormetra.android.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.provider.Settings;

import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

public class ActivityNfcExtension {

    private static final String LOGTAG = ActivityNfcExtension.class.getCanonicalName();

    /**
     * Hidden so that the helper is always built with an activity and a listener.
     */
    private ActivityNfcExtension() {
    }

    public ActivityNfcExtension(Activity activity, INfcListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private NfcAdapter adapter;
    private PendingIntent pendingIntent;
    private INfcListener listener;
    private IntentFilter[] intentFilters;
    private String[][] techLists;

    private Activity activity;

    /**
     * read TAG also when activity is finished on resume
     */
    public void onCreate() {
        // init must come first so the adapter and filters exist before the first onResume.
        init();
        if (isNFCIntent(activity.getIntent())) {
            if(listener != null){
                // When the listener declines, the launching NFC intent is dropped, and the
                // listener decides whether the activity finishes instead.
                if(listener.processNfcIntentsOnCreate()){
                    processIntent(activity.getIntent());
                } else {
                    if(listener.finishActivityWhenNfcIntentOnCreate()){
                        if(activity != null){
                            activity.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * read TAG if activity stay active on resume
     */
    public void onNewIntent(Intent intent) {
        processIntent(intent);
    }

    public void onResume() {
        // displays a dialog to activate NFC if NfcAdapter is availalbe and NFC is not enabled now.
        checkStatus();
        // The adapter is null when the device has no NFC or onCreate has not run, and then no
        // dispatch is enabled.
        if (adapter != null) {
            adapter.enableForegroundDispatch(activity, pendingIntent,
                    intentFilters, techLists);
        }
    }

    public void onPause() {
        if (adapter != null) {
            // Foreground dispatch must be turned off before the activity leaves the foreground, so
            // it is paired with onResume.
            adapter.disableForegroundDispatch(activity);
        }
    }

    private void init() {
        adapter = NfcAdapter.getDefaultAdapter(activity);

        int pendingIntentFlags = 0;

        // From Android 12, a PendingIntent needs an explicit mutability flag, and it must be
        // mutable so the system can add the tag extras; older versions use 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlags = PendingIntent.FLAG_MUTABLE;
        }

        // SINGLE_TOP sends a tag read by the running activity to onNewIntent on the same instance
        // instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(
                activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), pendingIntentFlags);

        IntentFilter ndef = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // Turns the checked exception into an unchecked one, so init keeps a plain signature.
            throw new RuntimeException("fail", e);
        }

        intentFilters = new IntentFilter[]{ndef};
        // Tags that support NfcA match the tech list as well as the NDEF filter.
        techLists = new String[][]{new String[]{NfcA.class.getName()}};
    }

    private void checkStatus() {
        // This check runs on every onResume, so the dialog comes back each time while NFC stays
        // off.
        if (adapter != null && NfcStatus.isNfcUsed(activity) && adapter.isEnabled() == false) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(R.string.nfc_inactive_dialog_title);
            dialog.setMessage(R.string.nfc_inactive_dialog_message);
            dialog.setPositiveButton(R.string.nfc_inactive_dialog_ok_button_label,
                    new DialogInterface.OnClickListener() {
                        @SuppressWarnings("deprecation")
                        public void onClick(DialogInterface dialog, int which) {
                            Intent setnfc = new Intent(
                                    Settings.ACTION_NFC_SETTINGS);
                            // Opens the system NFC settings and does not wait for a result.
                            activity.startActivity(setnfc);
                        }
                    });
            dialog.setNegativeButton(R.string.nfc_inactive_dialog_cancel_button_label,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.activationCancelled();
                            }
                        }
                    });
            dialog.show();
        }
    }

    private void processIntent(Intent intent) {
        if (isNFCIntent(intent)) {
            if(listener != null){
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                if(tag != null){
                    byte[] id = tag.getId();
                    // Only non-empty ids reach the listener; a missing tag or an empty id is only
                    // logged.
                    if(id.length > 0){
                        listener.tagIdRead(id);
                    } else {
                        WiLog.d(LOGTAG, "tag id is empty!");
                    }
                } else {
                    WiLog.d(LOGTAG, "tag is null!");
                }
            } else {
                WiLog.d(LOGTAG, "nfc listener is null");
            }
        }
    }

    private boolean isNFCIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Any of the three discovery actions counts, so intents from foreground dispatch
                // and from launch both pass.
                if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                        || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                        || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                    return true;
                }
            }
        }
        return false;
    }


}
