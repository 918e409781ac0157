/*
 * Base for requests sent to the terminal app as an explicit intent. start validates the API key,
 * builds the intent with the shared extras and then the subclass's extras, checks that some
 * activity resolves it, then starts it for a result from the activity or, when none is set, the
 * fragment. Subclasses supply the action, the request code and extra fields.
 */
package app.payment.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import de.vrpayment.vrpayme.lib.AppNotInstalledException;
import de.vrpayment.vrpayme.lib.RequestBuilderException;

public abstract class RequestLauncher {
    public final RequestContext context;

    public RequestLauncher(RequestContext context) {
        this.context = context;
    }

    public void start() throws RequestBuilderException, AppNotInstalledException {
        this.validate();
        Intent intent = this.buildIntent();
        // isAppInstalled builds its own intent, so populateIntent runs twice for each start.
        if (!this.isAppInstalled()) {
            throw new AppNotInstalledException();
        } else {
            if (this.context.getActivity() == null) {
                // With no activity set, the fragment must be set, or this throws
                // NullPointerException.
                this.context.getFragment().startActivityForResult(intent, this.getRequestCode());
            } else {
                this.context.getActivity().startActivityForResult(intent, this.getRequestCode());
            }

        }
    }

    public void validate() throws RequestBuilderException {
        // A null key also fails, since equals(null) is false.
        if (!SdkConstants.SDK_API_KEY.equals(this.context.getApiKey())) {
            throw new RequestBuilderException(RequestBuilderException.ReasonType.INVALID_API_KEY, "wrong API key");
        }
    }

    public abstract void populateIntent(Intent intent);

    public abstract String getAction();

    public abstract int getRequestCode();

    private Intent buildIntent() {
        Intent intent = new Intent(this.getAction());
        intent.setComponent(this.createComponentName());
        // populateIntent runs last and can overwrite these extras.
        intent.putExtra(SdkConstants.EXTRA_API_KEY, this.context.getApiKey());
        intent.putExtra(SdkConstants.EXTRA_REQUEST_CODE, this.getRequestCode());
        intent.putExtra(SdkConstants.EXTRA_LIB_VERSION, this.getLibraryVersion());
        this.populateIntent(intent);
        return intent;
    }

    private ComponentName createComponentName() {
        // An explicit component targets only this one activity in the terminal package.
        return new ComponentName(SdkConstants.PACKAGE_NAME, SdkConstants.ACTIVITY_CLASS_NAME);
    }

    private String getLibraryVersion() {
        return BuildConfig.VERSION_NAME;
    }

    private boolean isAppInstalled() {
        // The order of preference is the reverse of start's: here the fragment wins when both are
        // set.
        Context contextOfCaller = this.context.getFragment() == null ? this.context.getActivity() : this.context.getFragment().requireContext();
        PackageManager packageManager = contextOfCaller.getPackageManager();
        Intent intent = this.buildIntent();
        // Only activities accepting the default category count.
        List<ResolveInfo> matchList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !matchList.isEmpty();
    }
}
