/*
 * Tests LicenceController: the licence prompt against a stub licence server, saving and checking
 * licence JSON, the repeating service alarm, and refreshing through LicenceService. The stub
 * listens on the port from the licence_url resource so the controller's requests reach it, and
 * each request is recorded as a string. The static helpers (await, awaitDialog, click,
 * licenceJson) are public so other tests can reuse them. Dialogs appear asynchronously, so each
 * step waits for the expected dialog before clicking.
 */
package com.tormetra.android.licence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.hypertrack.hyperlog.HyperLog;
import com.sun.net.httpserver.HttpServer;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.log.WiLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class LicenceControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Server threads add entries while the test thread reads, so a concurrent list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    private void startLicenceServer() throws Exception {
        server = LicenceServer.start(Uri.parse(context.getString(R.string.licence_url)).getPort(), requests::add);
    }

    @After
    public void stopLicenceServer() {
        // Tests that never start the stub leave server null.
        if (server != null) server.stop(0);
    }

    /**
     * Up to 1200 rounds of 25 ms, about 30 s, idling the main looper each round. It then asserts,
     * so a timeout fails the test.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the latest dialog shows the given message; null: the licence prompt. */
    public static AlertDialog awaitDialog(String message) throws InterruptedException {
        // ProgressDialog is excluded because it is itself an AlertDialog. A null message picks the
        // prompt by its LinearLayout view. Other messages are compared through String.valueOf, so
        // a null message cannot throw.
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() && (message == null
                    ? shadowOf(dialog).getView() instanceof LinearLayout : message.equals(String.valueOf(shadowOf(dialog).getMessage())));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click runs the work the button handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JSONObject licenceJson(String customerName, String moduleName, String settingValue) throws Exception {
        // Builds one module with usabletill 0 and one named "Old" with usabletill 2000, plus one
        // setting "Filiale". The tests expect only the first module to count as usable.
        return new JSONObject().put("licence", new JSONObject().put("customer", customerName)
                .put("modules", new org.json.JSONArray().put(new JSONObject().put("name", moduleName).put("usablefrom", 1000).put("usabletill", 0))
                        .put(new JSONObject().put("name", "Old").put("usablefrom", 1000).put("usabletill", 2000)))
                .put("settings", new org.json.JSONArray().put(new JSONObject().put("name", "Filiale").put("value", settingValue))));
    }

    @Test
    public void promptsUntilLicensedAndFinishesOnCancel() throws Exception {
        startLicenceServer();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With nothing stored, checkLicence returns false and opens the prompt asynchronously.
        assertFalse(LicenceController.checkLicence(activity));
        AlertDialog prompt = awaitDialog(null);
        // The prompt's view holds two text fields, filled here with the two values that appear in
        // the request path.
        LinearLayout fields = (LinearLayout) shadowOf(prompt).getView();
        ((EditText) fields.getChildAt(0)).setText("ACME");
        ((EditText) fields.getChildAt(1)).setText("42");
        click(prompt, AlertDialog.BUTTON_POSITIVE);

        // The stub's answer ends in the invalid-licence error. The request carries both values in
        // its path and Basic auth taken from the licence_auth resource.
        click(awaitDialog(context.getString(R.string.licence_error_invalid_licence)), AlertDialog.BUTTON_POSITIVE);
        assertTrue(requests.contains("GET /licence/ACME/42 Basic " + context.getString(R.string.licence_auth)));
        // With the server stopped, the next attempt fails with the no-connection error. After that
        // error is dismissed the prompt returns, and its negative button finishes the activity.
        server.stop(0);
        prompt = awaitDialog(null);
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        click(awaitDialog(context.getString(R.string.licence_error_no_connection)), AlertDialog.BUTTON_POSITIVE);
        click(awaitDialog(null), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(LicenceController.isLicensed(activity));
    }

    @Test
    public void storedLicenceStartsTheServiceAlarm() throws Exception {
        // With a stored licence, checkLicence passes without a dialog and schedules a repeating
        // alarm every 12 h (43,200,000 ms) aimed at LicenceServiceBroadcastReceiver.
        assertTrue(LicenceController.saveLicence(context, "ACME", "42", licenceJson("Acme GmbH", "Kasse", "7")));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertTrue(LicenceController.checkLicence(activity));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(12 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(LicenceServiceBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void savesOnlyCompleteLicences() throws Exception {
        assertTrue(LicenceController.saveLicence(context, "ACME", "42", licenceJson("Acme GmbH", "Kasse", "7")));
        assertTrue(LicenceController.checkLicence(context, "ACME", "42"));
        // The key check is case-sensitive, so "acme" fails.
        assertFalse(LicenceController.checkLicence(context, "acme", "42"));
        assertEquals("Acme GmbH", LicenceController.getLicence(context).getName());
        List<LicenceModule> usable = LicenceController.getLicenceModulesUsable(context);
        assertEquals(1, usable.size());
        // Module names match regardless of case, while "Old" does not count because its usable
        // period has ended.
        assertTrue(LicenceController.isModuleLicensed(context, "KASSE"));
        assertFalse(LicenceController.isModuleLicensed(context, "old"));
        assertEquals("7", LicenceController.getLicenceSettingByName(context, "Filiale").getValue());
        assertEquals(1, LicenceController.getLicenceSettings(context).size());

        JSONObject noModules = licenceJson("Acme GmbH", "Kasse", "7");
        noModules.getJSONObject("licence").put("modules", new org.json.JSONArray());
        JSONObject noSettings = licenceJson("Acme GmbH", "Kasse", "7");
        noSettings.getJSONObject("licence").remove("settings");
        // Rejected in turn: empty modules, no settings, empty customer, empty module name, empty
        // setting value. Each failed save also leaves no licence or settings, although a valid
        // licence was saved just before.
        for (JSONObject rejected : new JSONObject[]{noModules, noSettings, licenceJson("", "Kasse", "7"), licenceJson("Acme", "", "7"), licenceJson("Acme", "Kasse", "")}) {
            assertFalse(LicenceController.saveLicence(context, "ACME", "42", rejected));
            assertFalse(LicenceController.isLicensed(context));
            assertTrue(LicenceController.getLicenceSettings(context).isEmpty());
        }
    }

    @Test
    public void refreshAndServiceAskTheServerAgain() throws Exception {
        startLicenceServer();
        LicenceController.saveLicence(context, "ACME", "42", licenceJson("Acme GmbH", "Kasse", "7"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // refreshLicence returns true and asks the stub, whose answer leads to the invalid-licence
        // dialog.
        assertTrue(LicenceController.refreshLicence(activity));
        awaitDialog(context.getString(R.string.licence_error_invalid_licence));
        int asked = requests.size();
        assertTrue(asked > 0);

        // Sets up the log store so the service's messages can be read back at the end.
        WiLog.initHyperLog(context, 2, 1);
        LicenceService service = Robolectric.buildService(LicenceService.class).create().get();
        // Right after the refresh no new request is made within 1.5 s. Setting lastupdateutc back
        // one hour (3,600,000 ms) and storing it makes the next run ask the server and log the
        // invalid result.
        service.onHandleIntent(null);
        Thread.sleep(1500);
        assertEquals(asked, requests.size());
        Licence licence = LicenceController.getLicence(context);
        licence.setLastupdateutc(licence.getLastupdateutc() - 60 * 60 * 1000);
        LicenceController.getSqlHelper(context).update(licence);
        service.onHandleIntent(null);
        await(() -> requests.size() > asked);
        await(() -> HyperLog.getDeviceLogsAsStringList(false, 1).toString().contains(LicenceService.class.getName() + ": INVALID LICENCE"));
    }
}
