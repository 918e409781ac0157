/*
 * Settings screen that fills the summaries of the version, licence and device id preferences from
 * app metadata and the database. When the database reports an installable update, the version
 * summary gets an update notice and tapping it opens a three-choice dialog. The yes callback
 * passes the update to Request.maybeInstall, the no callback deletes the downloaded file and
 * clears its record, and the neutral callback does nothing. The summaries can only be filled after
 * the preference tree has been inflated.
 */
package com.tormetra.android.login;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoNeutralDialogListener;
import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.update.DatabaseController;
import com.tormetra.android.update.Request;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.android.update.strategy.impl.ApkInstallStrategy;
import com.tormetra.android.update.strategy.listener.MaybeInstallListener;
import com.tormetra.base.SyncApp;

import java.io.File;

public class WiBasePreferencesFragement extends PreferenceFragmentCompat {

    public final static String KEY_PREF_LICENCE = "pref_licence";
    public final static String KEY_PREF_VERSION = "pref_version";
    public final static String KEY_PREF_DEVICEUID = "pref_deviceuid";

    private WiSQLiteOpenHelper sqlHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls onCreatePreferences, which inflates the XML, so the findPreference
        // calls in the setters below depend on it running first.
        super.onCreate(savedInstanceState);
        // The helper may be null, so each setter that reads the database checks it first.
        sqlHelper = SyncApp.getSqlHelper(getActivity());
        setVersion();
        setLicence();
        setDeviceuid();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.base_preferences_fragment, rootKey);
    }

    private void setDeviceuid() {
        if(sqlHelper != null) {
            // The sync configuration is the row with id 1. A missing row or a blank uid leaves the
            // summary unchanged.
            SyncConf syncConf = sqlHelper.select(SyncConf.class, 1L);
            if(syncConf != null) {
                String deviceuid = syncConf.getDeviceuid();
                if(deviceuid != null && deviceuid.trim().length() > 0) {
                    EditTextPreference editTextPreference = findPreference(KEY_PREF_DEVICEUID);
                    editTextPreference.setSummary(deviceuid);
                }
            }
        }
    }

    private void setLicence() {
        // With no licence or no licence name, the summary is left unchanged.
        Licence licence = LicenceController.getLicence(getActivity());
        if(licence != null) {
            String licenceName = licence.getName();
            if(licenceName != null) {
                Preference pref = findPreference(KEY_PREF_LICENCE);
                pref.setSummary(licenceName);
            }
        }
    }

    private void setVersion() {
        String version = ContextUtils.getVersionName(getActivity());
        if(version != null) {
            Preference pref = findPreference(KEY_PREF_VERSION);
            pref.setSummary(version);

            if (sqlHelper != null) {
                // The update check needs the database helper; without it the summary shows only
                // the version.
                final boolean isInstallable = Request.isInstallable(getActivity(), sqlHelper);
                if(isInstallable) {
                    final UpdateLifecyleStatus updatelifecycleStatus = DatabaseController.getUpdatelifecycleStatus(sqlHelper);
                    StringBuilder text = new StringBuilder();
                    text.append(" (");
                    text.append(getString(R.string.pref_version_update).toUpperCase());
                    text.append("!");
                    if(updatelifecycleStatus.getNewVersion() != null) {
                        text.append(" Version: ").append(updatelifecycleStatus.getNewVersion());
                    }
                    text.append(")");
                    // Example: version "2.3", update text "Update" and new version "2.4" give "2.3
                    // (UPDATE! Version: 2.4)". Without a new version the result is "2.3
                    // (UPDATE!)".
                    final String updateMessage = version + text.toString();
                    pref.setSummary(updateMessage);
                    // The dialog labels are fixed German strings, not string resources.
                    String updateTitle = "Update installieren";
                    String cancelTitle = "Update verwerfen";
                    String goBackTitle = "Abbrechen";
                    pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Dialog.yesNoNeutral(getActivity(), updateMessage, null, updateTitle, cancelTitle, goBackTitle, new YesNoNeutralDialogListener() {
                                @Override
                                public void onYes() {
                                    // The listener ignores every outcome, so the summary and click
                                    // handler stay as they are after this choice.
                                    Request.maybeInstall(getActivity(), sqlHelper, false, new ApkInstallStrategy(), new MaybeInstallListener() {
                                        public void confirmed() {

                                        }

                                        public void notConfirmed() {

                                        }

                                        public void notPossible() {

                                        }
                                    });
                                }

                                @Override
                                public void onNo() {
                                    // The status is read again from the database instead of
                                    // reusing the one loaded when the screen was built.
                                    final UpdateLifecyleStatus updatelifecycleStatus = DatabaseController.getUpdatelifecycleStatus(sqlHelper);
                                    // A second dialog finds the path already cleared.
                                    File apkFile = updatelifecycleStatus.getFilepath() == null ? null : new File(updatelifecycleStatus.getFilepath());
                                    if (apkFile != null && apkFile.exists()) apkFile.delete();
                                    updatelifecycleStatus.setFilepath(null);
                                    updatelifecycleStatus.setNewVersionCode(null);
                                    updatelifecycleStatus.setNewVersion(null);
                                    // The cleared row is saved, then the summary goes back to the
                                    // plain version and the click handler is removed.
                                    sqlHelper.update(updatelifecycleStatus);
                                    pref.setSummary(version);
                                    pref.setOnPreferenceClickListener(null);
                                }

                                @Override
                                public void onNeutral() {

                                }
                            });
                            // Returning true tells the preference framework the click was handled.
                            return true;
                        }
                    });
                }
            }
        }
    }
}
