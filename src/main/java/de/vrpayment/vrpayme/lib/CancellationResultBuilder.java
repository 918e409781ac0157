package de.vrpayment.vrpayme.lib;

import android.content.Intent;

import app.payment.api.ResultDispatcher;

/**
 * Sends a cancellation's result back; it carries only the status. A null status counts as unset.
 */
public class CancellationResultBuilder extends ResultDispatcher {

    public CancellationResultBuilder(CancellationResultStatus status) {
        super(status == null ? -1 : status.code());
    }

    @Override
    public void populateIntent(Intent intent) {
    }
}
