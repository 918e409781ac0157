/*
 * These tests drive the login activities under Robolectric against a local HTTP server that
 * registers devices and serves user rows from users.json. Before each test a licence is saved and
 * NFC is marked as unused. Tests that need the server start it themselves, and the after-hook
 * stops it so its fixed port is free again. The activities hand work to SyncService through
 * started intents, so the helpers drain those intents into real service instances and poll until
 * the login form appears. Later checks depend on that order; they read their results back from the
 * shared database helper.
 */
package com.tormetra.android.login.view;

import static com.tormetra.android.licence.LicenceControllerTest.await;
import static com.tormetra.android.licence.LicenceControllerTest.awaitDialog;
import static com.tormetra.android.licence.LicenceControllerTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpServer;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.LicenceControllerTest;
import com.tormetra.android.log.dao.LogDAO;
import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.login.WiBasePreferencesActivity;
import com.tormetra.android.nfc.NfcStatus;
import com.tormetra.android.nfc.NfcAppCompatToolbarActivityTest;
import com.tormetra.android.session.SessionReceiver;
import com.tormetra.android.session.WibaseMultiSessionController;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.base.SyncApp;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import stub.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WiSQLiteOpenHelper helper = SyncApp.getSqlHelper(app);
    /**
     * The server appends each request from its own handler thread while the test thread reads the
     * list, which is why a copy-on-write list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void licensedAndNoNfc() throws Exception {
        // Every test starts with a saved licence and with NFC marked as not used;
        // tagOrBarcodeLogIn switches the NFC adapter on by itself.
        LicenceController.saveLicence(app, "ACME", "42", LicenceControllerTest.licenceJson("Acme GmbH", "Kasse", "7"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(NfcStatus.KEY_NFC_USED, false).commit();
    }

    @After
    public void stopSyncServer() {
        // server stays null in tests that never call startSyncServer, such as
        // serverDownOffersToTryAgain. stop(0) waits for no open exchanges, so the fixed port is
        // released before the next test binds it.
        if (server != null) server.stop(0);
    }

    private void startSyncServer() throws Exception {
        // Each request is logged as method, path and body into requests, which
        // firstStartRegistersAndSyncs inspects afterwards.
        server = SyncServer.start(SyncServer.PORT, Path.of("stubs/server/users.json"), requests::add);
    }

    /** Runs the services the app started, as the system would. */
    private void runStartedServices() {
        // Robolectric only records startService calls. This loop pops each recorded intent and
        // runs it on a fresh SyncService with startId 1. Services started during a run are picked
        // up by the same loop until none are left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Sets up the activity, then polls with await, running pending services on each round, until
     * the view formView exists. The form is only present once initialization has finished, so
     * callers pass R.id.buttonLogin or R.id.errorDisplay.
     */
    private <T extends LoginActivity> ActivityController<T> start(Class<T> type, int formView) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        await(() -> {
            runStartedServices();
            return controller.get().findViewById(formView) != null;
        });
        return controller;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * activity and null once the queue is empty.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartRegistersAndSyncs() throws Exception {
        startSyncServer();
        ActivityController<LoginByCredentialsActivity> controller = Robolectric.buildActivity(LoginByCredentialsActivity.class).setup();
        // On a first start, setup shows a dialog titled initialization_title while registration
        // and sync run.
        AlertDialog spinner = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.initialization_title), shadowOf(spinner).getTitle().toString());
        // Pausing and resuming during the sync must not bring up the form early, which the next
        // line checks.
        controller.pause().resume();
        assertNull(controller.get().findViewById(R.id.buttonLogin));
        await(() -> {
            runStartedServices();
            return controller.get().findViewById(R.id.buttonLogin) != null;
        });
        assertFalse(spinner.isShowing());
        // The first registration gets DEV-1 from the server (0 known devices plus 1), stored in
        // SyncConf row 1. The users.json rows arrive as two SimpleUser rows.
        assertEquals("DEV-1", helper.select(SyncConf.class, 1L).getDeviceuid());
        assertEquals(2, helper.select(SimpleUser.class).size());

        // A DeviceRegistration row with id 1 and no call number makes the next start ask for one
        // in a dialog whose view is an EditText.
        DeviceRegistration registration = new DeviceRegistration();
        registration.setId(1);
        helper.insert(registration);
        ActivityController<LoginByCredentialsActivity> second = Robolectric.buildActivity(LoginByCredentialsActivity.class).setup();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("00491711234567");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> {
            runStartedServices();
            return second.get().findViewById(R.id.buttonLogin) != null;
        });
        // The request before the last is expected to be the register POST carrying the entered
        // call number in its JSON body; the number is also expected to be saved on registration
        // row 1.
        assertTrue(requests.get(requests.size() - 2).contains("\"callnumber\":\"00491711234567\""));
        assertEquals("00491711234567", helper.select(DeviceRegistration.class, 1L).getCallnumber());
    }

    @Test
    public void serverDownOffersToTryAgain() throws Exception {
        // No server is started, so the connection fails. await keeps running services until the
        // latest dialog's message begins with initialization_error_no_connection.
        ActivityController<LoginByCredentialsActivity> controller = Robolectric.buildActivity(LoginByCredentialsActivity.class).setup();
        await(() -> {
            runStartedServices();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return String.valueOf(shadowOf(dialog).getMessage()).startsWith(app.getString(R.string.initialization_error_no_connection));
        });
        // The negative button declines another try, and the activity must then finish.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void credentialsLogIn() throws Exception {
        startSyncServer();
        LoginByCredentialsActivity activity = start(LoginByCredentialsActivity.class, R.id.buttonLogin).get();
        ((EditText) activity.findViewById(R.id.username)).setText("anna");
        ((EditText) activity.findViewById(R.id.password)).setText("falsch");
        activity.findViewById(R.id.buttonLogin).performClick();
        // A wrong password puts an error on the username field and starts no activity.
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.usernameInputLayout)).getError());
        assertNull(nextStarted());

        // Two seconds of main-looper time pass before the second try, so delayed work posted by
        // the failed attempt runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) activity.findViewById(R.id.password)).setText("sommer24");
        activity.findViewById(R.id.buttonLogin).performClick();
        Intent success = nextStarted();
        assertEquals(WiBasePreferencesActivity.class.getName(), success.getComponent().getClassName());
        // A successful login opens WiBasePreferencesActivity with LANGSELECT set to "de".
        assertEquals("de", success.getStringExtra("LANGSELECT"));
        boolean validation = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // The login must have scheduled at least one alarm whose PendingIntent targets
            // SessionReceiver. The flag is ORed over all alarms, and alarms without an operation
            // are skipped.
            validation |= alarm.operation != null && SessionReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(validation);

        // While the session is active, a fresh LoginByCredentialsActivity goes straight on to the
        // preferences screen.
        Robolectric.buildActivity(LoginByCredentialsActivity.class).setup();
        assertEquals(WiBasePreferencesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tagOrBarcodeLogIn() throws Exception {
        // The hardware flag, the NFC system feature and an enabled adapter are all set up, so the
        // activity finds a working default adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        startSyncServer();
        ActivityController<LoginByTagActivity> controller = start(LoginByTagActivity.class, R.id.errorDisplay);
        LoginByTagActivity activity = controller.get();
        // A tag with the unknown id {9, 9} yields unknown_person_genderboth in errorDisplay once
        // the activity has been paused and resumed.
        controller.newIntent(NfcAppCompatToolbarActivityTest.scan(new byte[]{9, 9}));
        controller.pause().resume();
        assertEquals(app.getString(R.string.unknown_person_genderboth), ((TextView) activity.findViewById(R.id.errorDisplay)).getText().toString());
        // An empty barcode gives the same error text, read here from the errorText field.
        activity.applyBarcode("");
        assertEquals(app.getString(R.string.unknown_person_genderboth), activity.errorText);

        // This tag id is expected to match a synced user and log in at once, starting an activity
        // with LANGSELECT "de".
        controller.newIntent(NfcAppCompatToolbarActivityTest.scan(new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}));
        assertEquals("de", nextStarted().getStringExtra("LANGSELECT"));
        // After both the tag login and the barcode login, the table must hold exactly one
        // SessionContext row.
        activity.applyBarcode("4002");
        assertEquals(1, helper.select(SessionContext.class).size());
    }

    @Test
    public void cleanRemovesExpiredRowsBeforeTheForm() throws Exception {
        startSyncServer();
        // The first start completes registration and sync, so the second start below only has
        // cleaning left to do.
        start(LoginByCredentialsActivity.class, R.id.buttonLogin);
        Log old = new Log();
        // A log row dated eight days back, a fresh warn row, and last_clean set two days ago make
        // the next start run the cleaning step.
        old.setCreated(System.currentTimeMillis() - 8 * AlarmManager.INTERVAL_DAY);
        helper.insertWithNextPositiveId(old);
        LogDAO.warn(helper, "T", "recent");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_clean", System.currentTimeMillis() - 2 * AlarmManager.INTERVAL_DAY).commit();

        ActivityController<LoginByCredentialsActivity> controller = Robolectric.buildActivity(LoginByCredentialsActivity.class).setup();
        // While cleaning runs, the dialog is titled initialization_title_dataio. Afterwards only
        // the recent row may remain.
        assertEquals(app.getString(R.string.initialization_title_dataio), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        await(() -> controller.get().findViewById(R.id.buttonLogin) != null);
        List<Log> logs = helper.select(Log.class);
        assertEquals(1, logs.size());
        assertEquals("recent", logs.get(0).getMessage());
    }

    @Test
    public void sessionValidationEndsOldSessions() throws Exception {
        SimpleUser user = new SimpleUser();
        user.setUsername("anna");
        user.setPassword("sommer24");
        helper.insertWithNextPositiveId(user);
        // The session is made from the user inserted just above; no server is needed for this.
        SessionContext session = WibaseMultiSessionController.getInstance(helper).createContextByCredentials("anna", "sommer24");
        // fired is the intent the scheduled alarm would deliver, and handing it to onReceive runs
        // the session check directly. The first check leaves the fresh session active.
        SessionReceiver.scheduleExact(app, 1000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new SessionReceiver().onReceive(app, fired);
        assertTrue(WibaseMultiSessionController.getInstance(helper).hasActiveContext());

        // The session's created time is moved back by 1000, the same number given to
        // scheduleExact, and the second check must then end it.
        session.setCreated(session.getCreated() - 1000);
        helper.update(session);
        new SessionReceiver().onReceive(app, fired);
        assertFalse(WibaseMultiSessionController.getInstance(helper).hasActiveContext());
    }
}
