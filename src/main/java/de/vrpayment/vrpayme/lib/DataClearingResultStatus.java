package de.vrpayment.vrpayme.lib;

import app.payment.api.HasCode;

/**
 * The outcome of a data clearing, sent back as RESPONSE_STATUS.
 */
public enum DataClearingResultStatus implements HasCode {
    SUCCESS(0), ERROR(1), CANCELLED(2);

    private final int code;

    DataClearingResultStatus(int code) {
        this.code = code;
    }

    @Override
    public int code() {
        return code;
    }
}
