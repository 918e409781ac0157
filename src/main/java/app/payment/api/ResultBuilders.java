/*
 * Static factories: parseOperationWrapper turns an intent that came back from an activity into an
 * OperationWrapper, and each create method wraps a status in the builder for payment,
 * cancellation, sync or data clearing.
 */
package app.payment.api;

import android.content.Intent;

import de.vrpayment.vrpayme.lib.CancellationResultBuilder;
import de.vrpayment.vrpayme.lib.CancellationResultStatus;
import de.vrpayment.vrpayme.lib.DataClearingResultBuilder;
import de.vrpayment.vrpayme.lib.DataClearingResultStatus;
import de.vrpayment.vrpayme.lib.OperationWrapper;
import de.vrpayment.vrpayme.lib.PaymentResultBuilder;
import de.vrpayment.vrpayme.lib.PaymentResultStatus;
import de.vrpayment.vrpayme.lib.SyncResultBuilder;
import de.vrpayment.vrpayme.lib.SyncResultStatus;

public final class ResultBuilders {
    public static OperationWrapper parseOperationWrapper(Intent data) {
        // Returns null when the intent or its extras are missing, so callers must check for null
        // before using the wrapper.
        return data != null && data.getExtras() != null ? OperationWrapper.fromIntent(data) : null;
    }

    public static PaymentResultBuilder createPaymentResultBuilder(PaymentResultStatus status) {
        return new PaymentResultBuilder(status);
    }

    public static CancellationResultBuilder createCancellationResultBuilder(CancellationResultStatus status) {
        return new CancellationResultBuilder(status);
    }

    public static SyncResultBuilder createSyncResultBuilder(SyncResultStatus status) {
        return new SyncResultBuilder(status);
    }

    public static DataClearingResultBuilder createDataClearingResultBuilder(DataClearingResultStatus status) {
        return new DataClearingResultBuilder(status);
    }
}
