/*
 * Builds the result intent of a data clearing: the status goes to the dispatcher base class, and
 * the receipt and cleared identifiers are added as extras.
 */
package de.vrpayment.vrpayme.lib;

import android.content.Intent;

import app.payment.api.ResultDispatcher;
import app.payment.api.SdkConstants;

import java.util.ArrayList;

/**
 * Sends a data clearing's result back: its receipt and the identifiers it cleared. A null status
 * counts as unset.
 */
public class DataClearingResultBuilder extends ResultDispatcher {

    private String receipt;
    private ArrayList<String> clearedIdentifiers;

    public DataClearingResultBuilder(DataClearingResultStatus status) {
        // A null status becomes -1, which execute then rejects with IllegalStateException, as the
        // test shows.
        super(status == null ? -1 : status.code());
    }

    public DataClearingResultBuilder setReceipt(String receipt) {
        this.receipt = receipt;
        return this;
    }

    public DataClearingResultBuilder setClearedIdentifiers(ArrayList<String> clearedIdentifiers) {
        this.clearedIdentifiers = clearedIdentifiers;
        return this;
    }

    @Override
    public void populateIntent(Intent intent) {
        intent.putExtra(SdkConstants.EXTRA_DATA_CLEARING_RESPONSE_RECEIPT, receipt);
        // OperationWrapper.fromIntent reads these back under the same two keys, as null when they
        // were never set.
        intent.putStringArrayListExtra(SdkConstants.EXTRA_DATA_CLEARING_RESPONSE_CLEARED_IDENTIFIERS, clearedIdentifiers);
    }
}
