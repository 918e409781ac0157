/*
 * Launches each login activity in Robolectric, runs any services it started, and checks that a
 * licence prompt with customer and number fields is on screen.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.login.view.LoginByCredentialsActivity;
import com.tormetra.android.login.view.LoginByTagActivity;
import com.tormetra.android.synclog.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts both launchers as the host does: `mvn -B test -Dtest=StartApp` (see README, "Start the app"). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();

    private void start(Class<? extends Activity> launcher) {
        // setup takes the activity through create, start and resume, so its start-up code runs.
        Robolectric.buildActivity(launcher).setup();
        // Every started service intent is run as SyncService, one after another, including any
        // started while an earlier one runs, until none are left.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(SyncService.class, service).create().startCommand(0, 1);
        }
        // Runs all work queued on the main looper, so anything posted by the activity or the
        // services is done before the dialogs are searched.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The prompt is matched by its title among all shown dialogs. If more than one showing
            // dialog has that title, the last one wins.
            if (dialog.isShowing() && app.getString(R.string.licence_prompt_title).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                prompt = (AlertDialog) dialog;
            }
        }
        assertNotNull(launcher.getSimpleName() + " shows no licence prompt", prompt);
        // The prompt's custom view must be a LinearLayout whose first two children are the
        // customer and number EditTexts, which are checked by their hints.
        LinearLayout fields = (LinearLayout) shadowOf(prompt).getView();
        assertEquals(app.getString(R.string.licence_prompt_customer), ((EditText) fields.getChildAt(0)).getHint().toString());
        assertEquals(app.getString(R.string.licence_prompt_number), ((EditText) fields.getChildAt(1)).getHint().toString());
        System.out.println(launcher.getSimpleName() + " started and shows the licence prompt");
    }

    @Test
    public void startLoginByCredentials() {
        start(LoginByCredentialsActivity.class);
    }

    @Test
    public void startLoginByTag() {
        start(LoginByTagActivity.class);
    }
}
