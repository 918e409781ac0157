/*
 * These tests check NfcAppCompatToolbarActivity through a small subclass that records tag ids and
 * cancellations. scan builds a tag-discovered intent, and LoginActivityTest uses it too. adapter
 * sets up a default NFC adapter that is either on or off. The tests cover dispatch of tag ids, the
 * prompt shown when NFC is off, and the prompt for automatic time.
 */
package com.tormetra.android.nfc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.tormetra.android.core.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcAppCompatToolbarActivityTest {

    public static class ScanActivity extends NfcAppCompatToolbarActivity {
        /**
         * Holds each id passed to tagIdRead, in arrival order. cancelled becomes true once
         * activationCancelled is called.
         */
        final List<byte[]> ids = new ArrayList<>();
        boolean cancelled;
        public void tagIdRead(byte[] tagId) { ids.add(tagId); }
        public void activationCancelled() { cancelled = true; }
    }

    public static Intent scan(byte[] id) {
        // The mock tag has no technologies, so the id is its only content.
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0));
    }

    private NfcAdapter adapter(boolean enabled) {
        // The hardware flag and the system feature are set before getDefaultAdapter, so that call
        // returns an adapter whose enabled state the shadow can set.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(enabled);
        return adapter;
    }

    @Test
    public void dispatchesScannedTagIds() {
        NfcAdapter adapter = adapter(true);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = controller.get();
        // With NFC on, the resumed activity must hold the adapter's enabled activity and show no
        // dialog.
        assertSame(activity, shadowOf(adapter).getEnabledActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.newIntent(scan(new byte[]{1, 2}));
        // A scan with an empty id is dropped, so only the {1, 2} scan reaches tagIdRead.
        controller.newIntent(scan(new byte[0]));
        assertEquals(1, activity.ids.size());
        assertArrayEquals(new byte[]{1, 2}, activity.ids.get(0));
    }

    @Test
    public void asksToSwitchOnNfcWhenUsedButOff() {
        adapter(false);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.nfc_inactive_dialog_title), shadowOf(dialog).getTitle().toString());
        // With NFC off, the dialog titled nfc_inactive_dialog_title appears. Its negative button
        // leads to activationCancelled once the main looper has run its posted work.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.cancelled);
    }

    @Test
    public void asksForAutomaticTimeWhenItIsOff() {
        adapter(true);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With AUTO_TIME set to 0, checkTimeSettings shows a dialog. Its positive button, after
        // the looper idles, starts the date settings screen.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        activity.checkTimeSettings();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
