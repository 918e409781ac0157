/*
 * Forwards its lifecycle calls to one ActivityNfcExtension, which reports tags back through
 * INfcListener. The INfcListener flags and activationCancelled get defaults that subclasses may
 * override, while tagIdRead is left to subclasses. On each resume it also asks the user to switch
 * on automatic time when that is off, unless setCheckTimeSettingsOnResume turned the check off.
 */
package com.tormetra.android.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.core.R;

/**
 * A screen with its own Toolbar that reads NFC tags through ActivityNfcExtension. Subclasses get
 * the tag ids in tagIdRead.
 */
public abstract class NfcAppCompatToolbarActivity extends AppCompatActivity implements INfcListener {

    /**
     * Created in onCreate; the other lifecycle methods use it, so they must not run before
     * onCreate.
     */
    private ActivityNfcExtension nfcExtension;
    /**
     * Starts true. A subclass can clear it, for example in onCreate, to skip the time check on
     * resume.
     */
    private boolean checkTimeSettingsOnResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfcExtension = new ActivityNfcExtension(this, this);
        nfcExtension.onCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        nfcExtension.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nfcExtension.onResume();
        if (checkTimeSettingsOnResume) {
            checkTimeSettings();
        }
    }

    @Override
    protected void onPause() {
        // The extension is paused before the superclass, the reverse of the order in onResume.
        nfcExtension.onPause();
        super.onPause();
    }

    public void setCheckTimeSettingsOnResume(boolean checkTimeSettingsOnResume) {
        this.checkTimeSettingsOnResume = checkTimeSettingsOnResume;
    }

    /**
     * Asks to switch on the automatic date and time when it is off; Yes opens its settings.
     */
    public void checkTimeSettings() {
        // The default 1 makes a missing setting count as automatic, so no dialog appears in that
        // case.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 1) == 0) {
            Dialog.yesNo(this, getString(R.string.time_settings_dialog_title), getString(R.string.time_settings_dialog_message), new YesNoDialogListener() {
                @Override
                public void onYes() {
                    startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                }

                // No only closes the dialog, so the next resume asks again.
                @Override
                public void onNo() {
                }
            });
        }
    }

    @Override
    public boolean processNfcIntentsOnCreate() {
        return true;
    }

    @Override
    public boolean finishActivityWhenNfcIntentOnCreate() {
        return false;
    }

    @Override
    public void activationCancelled() {
    }
}
