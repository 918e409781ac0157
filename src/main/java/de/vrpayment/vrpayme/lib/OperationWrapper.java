/*
 * Unpacks a result intent from the terminal app into one object, whatever the operation was. The
 * status is always read. Payment fields are read only when the payment amount extra is present.
 * The sync and data clearing extras are always read and fall back to defaults.
 */
package de.vrpayment.vrpayme.lib;

import android.content.Intent;

import app.payment.api.SdkConstants;
import app.payment.api.TransactionResult;

import java.util.ArrayList;

/**
 * A result read back from the terminal app's intent: the status and the response extras of its
 * operation. A payment's extras come as a TransactionResult, with its amount, identifier and card
 * brand beside it.
 */
public class OperationWrapper {

    /**
     * This is -1 when the intent has no status extra, the same value the result builders send for
     * a null status.
     */
    private int status;
    /**
     * Stays null for a result without a payment amount, such as a sync result, as the test checks.
     */
    private TransactionResult transactionResult;
    private long amount;
    private String identifier;
    private String cardBrand;
    private int syncedOperationStatus;
    private int syncedOperationType;
    private String dataClearingReceipt;
    private ArrayList<String> clearedIdentifiers;

    public static OperationWrapper fromIntent(Intent intent) {
        OperationWrapper wrapper = new OperationWrapper();
        wrapper.status = intent.getIntExtra(SdkConstants.EXTRA_RESPONSE_STATUS, -1);
        // PaymentResultBuilder always writes the amount, so its presence marks a payment result
        // even when the amount is 0.
        if (intent.hasExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_AMOUNT)) {
            // The tax, receipt, card type, user reference and masked PAN go into the
            // TransactionResult together with the status. Tax and card type default to 0 when they
            // are absent.
            wrapper.transactionResult = new TransactionResult(null, wrapper.status,
                    intent.getFloatExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_TAX, 0f),
                    intent.getStringExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_CUSTOMER_RECEIPT),
                    intent.getIntExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_CARD_TYPE, 0),
                    intent.getStringExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_USER_REFERENCE),
                    intent.getStringExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_MASKED_PAN));
            wrapper.amount = intent.getLongExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_AMOUNT, 0);
            wrapper.identifier = intent.getStringExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_IDENTIFIER);
            wrapper.cardBrand = intent.getStringExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_CARD_BRAND);
        }
        // Absent extras read as 0 here and as null for the receipt and list, so a value that was
        // never sent can't be told apart from a sent 0.
        wrapper.syncedOperationStatus = intent.getIntExtra(SdkConstants.EXTRA_SYNCED_OPERATION_STATUS, 0);
        wrapper.syncedOperationType = intent.getIntExtra(SdkConstants.EXTRA_SYNCED_OPERATION_TYPE, 0);
        wrapper.dataClearingReceipt = intent.getStringExtra(SdkConstants.EXTRA_DATA_CLEARING_RESPONSE_RECEIPT);
        wrapper.clearedIdentifiers = intent.getStringArrayListExtra(SdkConstants.EXTRA_DATA_CLEARING_RESPONSE_CLEARED_IDENTIFIERS);
        return wrapper;
    }

    public int getStatus() {
        return status;
    }

    public TransactionResult getTransactionResult() {
        return transactionResult;
    }

    public long getAmount() {
        return amount;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public int getSyncedOperationStatus() {
        return syncedOperationStatus;
    }

    public int getSyncedOperationType() {
        return syncedOperationType;
    }

    public String getDataClearingReceipt() {
        return dataClearingReceipt;
    }

    public ArrayList<String> getClearedIdentifiers() {
        return clearedIdentifiers;
    }
}
