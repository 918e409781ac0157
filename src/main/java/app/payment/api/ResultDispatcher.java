/*
 * Base for sending a result back: execute validates the status, builds an intent with the status
 * extra plus the subclass's extras, and returns it from the activity before finishing it.
 */
package app.payment.api;

import android.app.Activity;
import android.content.Intent;

public abstract class ResultDispatcher {
    public final int status;

    public ResultDispatcher(int status) {
        this.status = status;
    }

    public void execute(Activity activity) throws IllegalStateException {
        this.validate();
        Intent intent = this.buildIntent();
        // The result code is always RESULT_OK; the actual outcome travels in the status extra.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void validate() throws IllegalStateException {
        // A negative status counts as unset; zero passes.
        if (this.status < 0) {
            throw new IllegalStateException("RESPONSE_STATUS not set!");
        }
    }

    public abstract void populateIntent(Intent intent);

    private Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(SdkConstants.EXTRA_RESPONSE_STATUS, this.status);
        this.populateIntent(intent);
        return intent;
    }
}
