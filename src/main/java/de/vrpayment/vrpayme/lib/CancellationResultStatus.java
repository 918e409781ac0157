package de.vrpayment.vrpayme.lib;

import app.payment.api.HasCode;

/**
 * The outcome of a cancellation, sent back as RESPONSE_STATUS.
 */
public enum CancellationResultStatus implements HasCode {
    SUCCESS(0), ERROR(1), CANCELLED(2);

    private final int code;

    CancellationResultStatus(int code) {
        this.code = code;
    }

    @Override
    public int code() {
        return code;
    }
}
