/*
 * Runs the start of a login screen. On each resume it checks an optional licence, inspects the
 * local sync configuration and either shows the login layout at once or first runs a background
 * task that syncs until the data is complete. checkInitData reports the first missing piece as a
 * numeric status. onResume, LoadViewTask and CleanDatabaseTask each use that status to choose
 * between showing the layout and running or repeating initialisation. Subclasses supply setLayout,
 * resumeGUI and isLoggedIn; on every completion path the base calls setLayout before initSync and
 * resumeGUI. Both tasks share the progressDialog field, which onResume reads so that it does not
 * start initialisation twice.
 */
package com.tormetra.android.login.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.InfoDialogListener;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.pojo.SimpleStatusResponse;
import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.common.util.DeviceUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.nfc.NfcAppCompatToolbarActivity;
import com.tormetra.android.nfc.NfcStatus;
import com.tormetra.android.session.MultiSessionController;
import com.tormetra.android.session.SessionReceiver;
import com.tormetra.android.session.SingleSessionController;
import com.tormetra.android.session.WibaseMultiSessionController;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.IdRange;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncSelectTypeConf;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.content.SyncReceiver;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseSyncUtils;

import java.util.List;

public abstract class LoginActivity extends NfcAppCompatToolbarActivity {

    private static final String LOGTAG = LoginActivity.class.getCanonicalName();
    private WiSQLiteOpenHelper sqlHelper;
    private SingleSessionController singleSessionController;

    private MultiSessionController multiSessionController;

    /**
     * Subclasses set this in resumeGUI: true only while no user is authenticated.
     * LoginByTagActivity drops tag and barcode input while it is false.
     */
    private boolean loginActive;
    /**
     * Holds the dialog of whichever initialisation task ran last; onResume treats a showing dialog
     * as a task still running.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCheckTimeSettingsOnResume(false);
        checkNfc();
    }

    /**
     * Created on first use, so both session controllers below are built on the same helper for
     * this activity instance.
     */
    protected WiSQLiteOpenHelper getSqlHelper(){
        if(sqlHelper == null){
            sqlHelper = SyncApp.getSqlHelper(this);
        }
        return sqlHelper;
    }

    /**
     * Cached after the first lookup. LoginByTagActivity uses this controller and
     * LoginByCredentialsActivity uses the multi-session one.
     */
    protected SingleSessionController getSingleSessionController(){
        if(singleSessionController == null){
            singleSessionController = WibaseSingleSessionController.getInstance(getSqlHelper());
        }
        return singleSessionController;
    }

    protected MultiSessionController getMultiSessionController(){
        if(multiSessionController == null){
            multiSessionController = WibaseMultiSessionController.getInstance(getSqlHelper());
        }
        return multiSessionController;
    }

    public boolean isLoginActive() {
        return loginActive;
    }

    public void setLoginActive(boolean loginActive) {
        this.loginActive = loginActive;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // An init task whose dialog still shows goes on; a resume starts no second one.
        if (progressDialog != null && progressDialog.isShowing()) return;

        // When the licence check fails nothing further happens here, so neither the layout nor the
        // sync starts.
        if (checkLicence()) {
            SyncApp.init(this);
            SimpleStatusResponse response = checkInitData();
            long initStatus = response.getStatus();
            // Any positive status means initialisation is incomplete. Statuses 5 and 6 first
            // record the phone number, with 6 forcing a fresh lookup; every other positive value
            // goes straight to LoadViewTask.
            if (initStatus > 0) {
                if (initStatus == 5) {
                    getCallnumber(false);
                } else if (initStatus == 6) {
                    getCallnumber(true);
                } else {
                    new LoadViewTask().execute();
                }
            } else {
                // Even with complete data, a pending clean comes first. CleanDatabaseTask checks
                // the data again afterwards and may fall back to LoadViewTask.
                if(SyncApp.needsClean(this)){
                    new CleanDatabaseTask().execute();
                } else {
                    setLayout();
                    initSync();
                    resumeGUI();
                }
            }
        }
    }

    /**
     * The licence is only enforced when the login_check_licence string is "true" in any letter
     * case. Any other value, or null, lets the login go on without asking LicenceController.
     */
    protected boolean checkLicence() {
        String check = getString(R.string.login_check_licence);
        if (check == null || !check.equalsIgnoreCase("true")) return true;
        boolean valid = LicenceController.checkLicence(this);
        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void tagIdRead(byte[] tagId){
        //Do not handle tag in base activity, subclasses should override this
    }

    /**
     * Returns false and shows a dialog that finishes the activity on OK when NFC is in use but
     * unavailable. onCreate ignores the result, so the rest of the lifecycle still runs behind the
     * dialog.
     */
    private boolean checkNfc(){
        if (NfcStatus.isNfcUsed(this)) {
            if (!NfcStatus.isAvailable(this)) {
                Resources res = getResources();
                Dialog.info(this, res.getString(R.string.nfc_unavailable_dialog_title), res.getString(R.string.nfc_unavailable_dialog_message),
                        new InfoDialogListener() {
                            @Override
                            public void onOk() {
                                finish();
                            }
                        });
                return false;
            }
        }
        return true;
    }

    private void onGetCallnumberDone() {
        new LoadViewTask().execute();
    }

    /**
     * Resolves the phone number asynchronously. It then stores the number, the app namespace and
     * the version in the device registration row and flags the row for registration. Only after
     * that update does it start LoadViewTask, whose first sync is sent with EXTRA_REGISTER.
     */
    private void getCallnumber(boolean forceRefresh) {
        DeviceUtils.getPhonenumber(this, new DeviceUtils.Listener(){
            @Override
            public void onGetPhonenumberDone(String phonenumber) {
                DeviceRegistration registration = SyncService.getDeviceRegistration(getSqlHelper());
                registration.setCallnumber(phonenumber);
                registration.setNamespace(getString(R.string.appnamespace));
                registration.setVersion(ContextUtils.getVersionName(LoginActivity.this));
                registration.setRegister(true);
                getSqlHelper().update(registration);
                onGetCallnumberDone();
            }
        }, forceRefresh);
    }

    public abstract boolean isLoggedIn();

    /**
     * Subclasses call this after creating a session; resumeGUI then finds the authenticated user
     * and forwards it to onLoggedIn.
     */
    public void onLoginSuccess(SessionContext sessionContext){
        resumeGUI();
    }

    /**
     * Any failure is logged and leaves the user on the login screen. This includes a validation
     * interval string that Long.valueOf cannot parse and a success activity class that cannot be
     * found.
     */
    public void onLoggedIn(SimpleUser authenticatedUser){

        try {
            Resources resources = getResources();
            boolean startValidation = resources.getBoolean(R.bool.start_session_validation);
            if(startValidation) {
                SessionReceiver.scheduleExact(getApplication(),
                        Long.valueOf(getString(R.string.session_validation_intervall)));
            }

            Intent intent = new Intent(this, getLoginSuccessActivityClazz());
            // LANGSELECT is only added when the user has a locale, so the started activity must
            // treat it as optional.
            if(authenticatedUser.getLocale() != null) {
                intent.putExtra("LANGSELECT", authenticatedUser.getLocale());
            }
            startActivity(intent);
        } catch (Exception e) {
            WiLog.e(LOGTAG, "onLoggedIn", e);
        }
    }

    /**
     * Resolves the start screen from the fully qualified class name in the login_success_activity
     * resource. A wrong name throws ClassNotFoundException, which onLoggedIn catches.
     */
    private Class<?> getLoginSuccessActivityClazz() throws ClassNotFoundException {
        String clazzName = getString(R.string.login_success_activity);
        return Class.forName(clazzName);
    }

    /**
     * Used after LoadViewTask. If the last sync failed and SyncState holds a non-zero error code,
     * that code becomes the status without running the local checks, so the error dialog reports
     * the sync error. A successful sync, or a missing or zero state, falls through to the full
     * check.
     */
    private SimpleStatusResponse checkInitData(boolean lastSyncSuccess) {
        if (lastSyncSuccess) {
            return checkInitData();
        }
        SimpleStatusResponse response = new SimpleStatusResponse();
        SyncState lastSyncState = WibaseSyncUtils.getState(this);

        if (lastSyncState != null && lastSyncState.getLasterrorcode() != 0) {
            response.setStatus(lastSyncState.getLasterrorcode());
            return response;
        } else {
            return checkInitData();
        }

    }

    /**
     * Runs the checks in a fixed order and returns at the first failure. A missing SyncConf row
     * with id 1 gives 1, a non-zero device registration result is passed through, a blank device
     * uid gives 2, and an empty IdRange or SyncSelectTypeConf table gives 3. When all of these
     * pass and no sync type lacks data, the response is returned as it was constructed.
     */
    private SimpleStatusResponse checkInitData() {

        SimpleStatusResponse response = new SimpleStatusResponse();

        SyncConf conf = getSqlHelper().select(SyncConf.class, 1L);
        if (conf == null) {
            response.setStatus(1);
            return response;
        }

        String version = ContextUtils.getVersion(this);
        long deviceRegStatus = SyncService.checkDeviceRegistration(getSqlHelper(), getString(R.string.appnamespace), version);
        if (deviceRegStatus != 0) {
            response.setStatus(deviceRegStatus);
            return response;
        }

        String devicenumber = conf.getDeviceuid();
        if (devicenumber == null || devicenumber.trim().length() <= 0) {
            response.setStatus(2);
            return response;
        }

        List<IdRange> ranges = getSqlHelper().select(IdRange.class);
        if (ranges == null || ranges.isEmpty()) {
            response.setStatus(3);
            return response;
        }

        List<SyncSelectTypeConf> syncSelectTypeConfList = getSqlHelper().select(SyncSelectTypeConf.class);
        if(syncSelectTypeConfList == null || syncSelectTypeConfList.isEmpty()){
            response.setStatus(3);
            return response;
        }

        // initFirstTime makes sure status 4 and the heading are set once; each further type that
        // lacks data only appends a line. For types A and B with synclogid 0, the description
        // becomes the heading, a blank line, "- A", then "- B".
        boolean initFirstTime = true;
        for(SyncSelectTypeConf config : syncSelectTypeConfList){
            if(synctypeNeedData(config.getType())){
                if(config.getSynclogid() <= 0){
                    if(initFirstTime){
                        response.setStatus(4);
                        response.setDescription(getResources().getString(R.string.initialization_error_no_data) + System.getProperty("line.separator"));
                        initFirstTime = false;
                    }
                    response.setDescription(response.getDescription() + System.getProperty("line.separator"));
                    response.setDescription(response.getDescription() + "- " + getSynctypeNeedDataLabel(config.getType()));
                }
            }
        }
        return response;
    }

    /**
     * The default returns false, so status 4 only arises when a subclass names at least one sync
     * type that must already have data.
     */
    public boolean synctypeNeedData(String synctype){
        //override this method if you need some data to start
        return false;
    }

    /**
     * Supplies the text printed after "- " in the status 4 description; by default this is the raw
     * type.
     */
    public String getSynctypeNeedDataLabel(String synctype){
        //override this method if you need some data to start
        return synctype;
    }

    protected abstract void setLayout();

    protected abstract void resumeGUI();

    /**
     * Called after LoadViewTask succeeds, once setLayout and initSync have run.
     */
    protected void onInitSyncDone() {
        resumeGUI();
    }

    protected void initSync() {
        WiLog.d(LOGTAG, "initSync");
        SyncApp.scheduleSyncService(this);
    }

    /**
     * Runs the first sync rounds behind a dialog the user cannot cancel. onPreExecute registers
     * InitSyncDoneReceiver and starts the sync service with EXTRA_REGISTER; doInBackground only
     * waits; the receiver decides on the main thread when enough syncs have run. onPostExecute
     * then checks the data again and either shows the layout or offers a retry.
     */
    private class LoadViewTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Marked volatile because the receiver sets it on the main thread while doInBackground
         * reads it on the worker thread.
         */
        private volatile boolean finished = false;
        private boolean lastSyncSuccess = false;
        private int numOfSyncs = 0;
        private InitSyncDoneReceiver syncReceiver;
        private int minSyncs, maxSyncs, maxSecondsToWait;

        /**
         * The limits come from integer resources and are read once per task; a retry builds a new
         * task and reads them again.
         */
        public LoadViewTask() {
            minSyncs = getResources().getInteger(R.integer.initialization_min_syncs);
            maxSyncs = getResources().getInteger(R.integer.initialization_max_syncs);
            maxSecondsToWait = getResources().getInteger(R.integer.initialization_max_seconds_to_wait);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(R.string.initialization_title);
            progressDialog.setMessage(getResources().getString(R.string.initialization_message));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();

            syncReceiver = new InitSyncDoneReceiver();
            syncReceiver.setActivity(LoginActivity.this);
            LoginActivity.this.registerReceiver(syncReceiver, new IntentFilter(SyncService.SYNC_DONE));

            Intent syncIntent = new Intent(LoginActivity.this, SyncApp.getSyncServiceClass(LoginActivity.this));
            syncIntent.putExtra(SyncService.EXTRA_REGISTER, true);
            startService(syncIntent);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Nothing here calls notify, so each wait times out after two seconds and the loop
            // then polls finished. With maxSecondsToWait 10, counter is 2 after the first wait;
            // the loop waits at 2, 4, 6, 8 and 10 and stops at 12. The task therefore lasts at
            // most 12 seconds, and at least 4 even when finished is already set. An interrupt ends
            // the wait early.
            synchronized (this) {
                int counter = 0;
                try {
                    wait(2000);
                    counter += 2;
                    while (counter <= maxSecondsToWait) {
                        wait(2000);
                        counter += 2;
                        if (finished) break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Unregistering first means a SYNC_DONE that arrives late can no longer restart the
            // sync service after the task has ended.
            unregisterReceiver(syncReceiver);
            progressDialog.dismiss();
            SimpleStatusResponse response = checkInitData(lastSyncSuccess);
            long initStatus = response.getStatus();
            if (initStatus == 0) {
                setLayout();
                initSync();
                onInitSyncDone();
            } else {
                String title = getResources().getString(R.string.initialization_title_error);
                if (initStatus ==  4) {
                    title = "Daten unvollständig";
                }
                String msg = "";
                // A description, which checkInitData sets only for status 4, wins over the
                // per-status message. Status 5 or 6, and any sync error code passed through, gets
                // the generic unknown message.
                if (response.getDescription() != null) {
                    msg = response.getDescription();
                } else if (initStatus == 1) {
                    msg = getResources().getString(R.string.initialization_error_no_connection);
                } else if (initStatus == 2) {
                    msg = getResources().getString(R.string.initialization_error_device_registration);
                } else if (initStatus == 3) {
                    msg = getResources().getString(R.string.initialization_error_get_idrange);
                } else if (initStatus == 4) {
                    msg = getResources().getString(R.string.initialization_error_no_data);
                } else {
                    msg = getResources().getString(R.string.initialization_error_unknown);
                }
                msg = msg + "\n\n" + getResources().getString(R.string.try_again);
                // Yes starts a fresh LoadViewTask, because an AsyncTask instance can run only
                // once; No closes the activity.
                Dialog.yesNo(LoginActivity.this, title, msg, new YesNoDialogListener(){
                    @Override
                    public void onYes() {
                        new LoadViewTask().execute();
                    }

                    @Override
                    public void onNo() {
                        finish();
                    }
                });
            }
        }

        /**
         * Runs on the main thread for each SYNC_DONE broadcast. With minSyncs 2 and maxSyncs 5,
         * the first successful sync always starts another. From the second sync on, complete data
         * ends the wait. Otherwise each successful sync restarts the service through the fifth,
         * and the sixth ends the wait. Any failed sync ends it at once. Restarts omit
         * EXTRA_REGISTER, so only the first run carries it.
         */
        private class InitSyncDoneReceiver extends SyncReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                numOfSyncs++;
                lastSyncSuccess = intent.getBooleanExtra(SyncService.EXTRA_SYNC_SUCCESS, false);
                if (numOfSyncs >= minSyncs && checkInitData().getStatus() == 0) {
                    finished = true;
                } else if (lastSyncSuccess && numOfSyncs <= maxSyncs) {
                    Intent syncIntent = new Intent(LoginActivity.this, SyncApp.getSyncServiceClass(LoginActivity.this));
                    startService(syncIntent);
                } else {
                    finished = true;
                }
            }

        }
    }


    /**
     * Clears local data behind a dialog the user cannot cancel, then checks the data again.
     * Incomplete data goes to LoadViewTask; complete data shows the layout.
     */
    private class CleanDatabaseTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(getResources().getString(R.string.initialization_title_dataio));
            progressDialog.setMessage(getResources().getString(R.string.initialization_message_dataio));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized (this) {
                SyncApp.clean(LoginActivity.this);
                try {
                    wait(5000);
                    // Polls every five seconds with no time limit, so the dialog stays until
                    // SyncApp reports the clean as done.
                    while(! SyncApp.isCleaned(LoginActivity.this)){
                        wait(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Any exception from dismiss is ignored so that the data check below always runs.
            try {
                progressDialog.dismiss();
            }
            catch (Exception e){
            }
            SimpleStatusResponse response = checkInitData();
            long initStatus = response.getStatus();
            // After cleaning, incomplete data goes to LoadViewTask without the phone-number step
            // that onResume takes for statuses 5 and 6.
            if(initStatus > 0){
                new LoadViewTask().execute();
            } else {
                setLayout();
                initSync();
                resumeGUI();
            }

        }

    }

}
