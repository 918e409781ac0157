/*
 * Tests the preferences screen: the summaries for app version, licence name and device uid, and
 * the update hint when a newer APK has been recorded. Records go into the SyncApp database before
 * show builds a fresh activity, because the fragment reads them while it is set up. The update
 * test drives the version preference's dialog with all three buttons and checks what each one
 * leaves behind.
 */
package com.tormetra.android.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.LicenceControllerTest;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.update.DatabaseController;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.base.SyncApp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WiBasePreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same database helper is read by the fragment and by DatabaseController.
     */
    private final WiSQLiteOpenHelper helper = SyncApp.getSqlHelper(context);

    private Preference show(String key) {
        // A new activity is built on each call, so its summaries reflect whatever was stored just
        // before. The first fragment is taken to be the preference fragment.
        WiBasePreferencesActivity activity = Robolectric.buildActivity(WiBasePreferencesActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        return fragment.findPreference(key);
    }

    private File recordUpdate(long versionCode) throws Exception {
        // createNewFile must return true, so the APK must not exist yet. The record points to this
        // empty file.
        File apk = new File(context.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        UpdateLifecyleStatus status = new UpdateLifecyleStatus();
        status.setId(1);
        status.setNewVersion("2.0");
        status.setNewVersionCode(versionCode);
        status.setFilepath(apk.getPath());
        helper.insert(status);
        return apk;
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsVersionLicenceAndDeviceUid() throws Exception {
        LicenceController.saveLicence(context, "ACME", "42", LicenceControllerTest.licenceJson("Acme GmbH", "Kasse", "7"));
        SyncConf conf = new SyncConf();
        conf.setId(1);
        conf.setDeviceuid("DEV-7");
        helper.insert(conf);
        // "1.0" is the installed app's version name in the test environment.
        assertEquals("1.0", show(WiBasePreferencesFragement.KEY_PREF_VERSION).getSummary());
        assertEquals("Acme GmbH", show(WiBasePreferencesFragement.KEY_PREF_LICENCE).getSummary());
        assertEquals("DEV-7", show(WiBasePreferencesFragement.KEY_PREF_DEVICEUID).getSummary());
    }

    @Test
    public void offersADownloadedUpdate() throws Exception {
        // A recorded code of 2 counts as newer here, so the summary gets the update hint and the
        // preference gets a click listener.
        File apk = recordUpdate(2);
        Preference version = show(WiBasePreferencesFragement.KEY_PREF_VERSION);
        assertEquals("1.0 (UPDATE! Version: 2.0)", version.getSummary());

        version.getOnPreferenceClickListener().onPreferenceClick(version);
        // The neutral button closes the dialog without starting anything.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        version.getOnPreferenceClickListener().onPreferenceClick(version);
        click(AlertDialog.BUTTON_POSITIVE);
        // The positive button starts an install intent with the APK MIME type and a content URI.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());

        version.getOnPreferenceClickListener().onPreferenceClick(version);
        // The negative button deletes the file, clears the stored path, drops the hint and removes
        // the click listener.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(apk.exists());
        assertNull(DatabaseController.getUpdatelifecycleStatus(helper).getFilepath());
        assertEquals("1.0", version.getSummary());
        assertNull(version.getOnPreferenceClickListener());
    }

    @Test
    public void noHintWithoutANewerVersion() throws Exception {
        // A recorded code of 1 does not count as newer, so neither the hint nor the listener
        // appears.
        recordUpdate(1);
        Preference version = show(WiBasePreferencesFragement.KEY_PREF_VERSION);
        assertEquals("1.0", version.getSummary());
        assertNull(version.getOnPreferenceClickListener());
    }
}
