package de.vrpayment.vrpayme.lib;

import app.payment.api.HasCode;

/**
 * The outcome of a sync, sent back as RESPONSE_STATUS.
 */
public enum SyncResultStatus implements HasCode {
    SUCCESS(0), ERROR(1), CANCELLED(2);

    private final int code;

    SyncResultStatus(int code) {
        this.code = code;
    }

    @Override
    public int code() {
        return code;
    }
}
