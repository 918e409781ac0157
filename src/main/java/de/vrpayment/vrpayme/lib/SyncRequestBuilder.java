package de.vrpayment.vrpayme.lib;

import android.content.Intent;

import app.payment.api.RequestContext;
import app.payment.api.RequestLauncher;
import app.payment.api.SdkConstants;

/**
 * Asks the terminal app for the outcome of its last operation. It has no extras of its own.
 */
public class SyncRequestBuilder extends RequestLauncher {

    public SyncRequestBuilder(RequestContext context) {
        super(context);
    }

    @Override
    public void populateIntent(Intent intent) {
    }

    @Override
    public String getAction() {
        return SdkConstants.ACTION_SYNC;
    }

    @Override
    public int getRequestCode() {
        return SdkConstants.REQUEST_CODE_SYNC;
    }
}
