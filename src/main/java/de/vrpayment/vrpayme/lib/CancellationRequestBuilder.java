/*
 * Collects a cancellation's identifier and amount through chained setters, and supplies the
 * action, request code and extras that the launcher base class uses to send the request to the
 * terminal app.
 */
package de.vrpayment.vrpayme.lib;

import android.content.Intent;

import app.payment.api.RequestContext;
import app.payment.api.RequestLauncher;
import app.payment.api.SdkConstants;

/**
 * Asks the terminal app to cancel the payment with the given identifier. The amount is in cents.
 */
public class CancellationRequestBuilder extends RequestLauncher {

    private String identifier;
    /**
     * The amount stays 0 and the identifier stays null if their setters are never called, and both
     * extras are still written.
     */
    private long amount;

    public CancellationRequestBuilder(RequestContext context) {
        super(context);
    }

    public CancellationRequestBuilder setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public CancellationRequestBuilder setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    @Override
    public void populateIntent(Intent intent) {
        intent.putExtra(SdkConstants.EXTRA_CANCELLATION_IDENTIFIER, identifier);
        intent.putExtra(SdkConstants.EXTRA_CANCELLATION_AMOUNT, amount);
    }

    @Override
    public String getAction() {
        return SdkConstants.ACTION_CANCELLATION;
    }

    @Override
    public int getRequestCode() {
        // The test finds this code on the started request and also in its EXTRA_REQUEST_CODE
        // extra.
        return SdkConstants.REQUEST_CODE_CANCELLATION;
    }
}
