package de.vrpayment.vrpayme.lib;

import android.content.Intent;

import app.payment.api.ResultDispatcher;
import app.payment.api.SdkConstants;

/**
 * Sends a sync's result back: the status and type of the operation that was synced. A null status
 * counts as unset.
 */
public class SyncResultBuilder extends ResultDispatcher {

    private int syncedOperationStatus;
    private int syncedOperationType;

    public SyncResultBuilder(SyncResultStatus status) {
        super(status == null ? -1 : status.code());
    }

    public SyncResultBuilder setSyncedOperationStatus(int syncedOperationStatus) {
        this.syncedOperationStatus = syncedOperationStatus;
        return this;
    }

    public SyncResultBuilder setSyncedOperationType(int syncedOperationType) {
        this.syncedOperationType = syncedOperationType;
        return this;
    }

    @Override
    public void populateIntent(Intent intent) {
        intent.putExtra(SdkConstants.EXTRA_SYNCED_OPERATION_STATUS, syncedOperationStatus);
        intent.putExtra(SdkConstants.EXTRA_SYNCED_OPERATION_TYPE, syncedOperationType);
    }
}
