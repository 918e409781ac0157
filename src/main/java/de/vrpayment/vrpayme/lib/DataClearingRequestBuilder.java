package de.vrpayment.vrpayme.lib;

import android.content.Intent;

import app.payment.api.RequestContext;
import app.payment.api.RequestLauncher;
import app.payment.api.SdkConstants;

/**
 * Asks the terminal app for a data clearing. It has no extras of its own.
 */
public class DataClearingRequestBuilder extends RequestLauncher {

    public DataClearingRequestBuilder(RequestContext context) {
        super(context);
    }

    @Override
    public void populateIntent(Intent intent) {
    }

    @Override
    public String getAction() {
        return SdkConstants.ACTION_DATA_CLEARING;
    }

    @Override
    public int getRequestCode() {
        return SdkConstants.REQUEST_CODE_DATA_CLEARING;
    }
}
