/*
 * Tests WiLog and WiActionLogger through the HyperLog store: level filtering when writing,
 * exporting filtered lines to a file, mapping level names to levels, the click log line, and
 * passing errors to Sentry. Each test initialises the logger itself before writing, and the checks
 * read back the stored lines or the exported file.
 */
package com.tormetra.android.log;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.Log;
import android.widget.Button;

import com.hypertrack.hyperlog.HyperLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import io.sentry.SentryEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WiLogTest {

    @Test
    public void filtersByLevelAndWritesFilteredFile() throws Exception {
        // Initialised at INFO, so the debug line is dropped before it is stored.
        WiLog.initHyperLog(RuntimeEnvironment.getApplication(), Log.INFO, 1);
        WiLog.d("T", "dropped debug");
        WiLog.i("T", "kept info");
        WiLog.w("T", "kept warn");
        WiLog.e("T", "kept error", new IllegalStateException("boom"));
        List<String> lines = HyperLog.getDeviceLogsAsStringList(false, HyperLog.getDeviceLogBatchCount());
        assertFalse(lines.toString().contains("dropped debug"));
        assertTrue(lines.toString().contains("kept info"));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/out.txt");
        // Exporting with WARN keeps only warning and error lines, and the error line includes the
        // exception message.
        WiLog.writeLogsToFile(RuntimeEnvironment.getApplication(), file.getPath(), Log.WARN, true);
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text.contains("WARN/T: kept warn"));
        assertTrue(text.contains("boom"));
        assertFalse(text.contains("kept info"));

        // Level names match regardless of case, and an unknown name gives -1.
        assertEquals(Log.WARN, WiLog.getLogLevelByText("warn"));
        assertEquals(-1, WiLog.getLogLevelByText("laut"));
    }

    @Test
    public void actionLoggerNamesTheClickedView() {
        WiLog.initHyperLog(RuntimeEnvironment.getApplication(), Log.VERBOSE, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        button.setId(android.R.id.button1);
        button.setTag("ok");
        // The line names the action, the view's resource name and its tag. The test expects the
        // call with Log.ASSERT to leave no entry.
        WiActionLogger.logBtnClick(Log.INFO, button, WiActionLogger.ACTION_BTN_CLICK);
        WiActionLogger.logBtnClick(Log.ASSERT, button, "never");
        String lines = HyperLog.getDeviceLogsAsStringList(false, HyperLog.getDeviceLogBatchCount()).toString();
        assertTrue(lines.contains("INFO/[UserAction]: action = btn_click, resource = android:id/button1, tag = ok"));
        assertFalse(lines.contains("never"));
    }

    @Test
    public void errorsGoToSentryOnceInitialised() {
        SentryEvent[] sent = new SentryEvent[1];
        // The DSN points at a local address. beforeSend captures the event and returns null so
        // that nothing is sent, yet the event is already available when WiLog.e returns.
        WiLog.initSentry(RuntimeEnvironment.getApplication(), options -> {
            options.setDsn("http://public@127.0.0.1:9/1");
            options.setBeforeSend((event, hint) -> {
                sent[0] = event;
                return null;
            });
        });
        WiLog.e(new IllegalArgumentException("to sentry"));
        assertEquals("to sentry", sent[0].getThrowable().getMessage());
    }
}
