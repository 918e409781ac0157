/*
 * Gathers a payment's outcome through chained setters and writes it as response extras, which the
 * dispatcher base class returns to the caller. OperationWrapper.fromIntent reads the same keys
 * back.
 */
package de.vrpayment.vrpayme.lib;

import android.content.Intent;

import app.payment.api.ResultDispatcher;
import app.payment.api.SdkConstants;

/**
 * Sends a payment's result back to the app that asked for it. A null status counts as unset.
 */
public class PaymentResultBuilder extends ResultDispatcher {

    private long amount;
    private String customerReceipt;
    private String identifier;
    private String userReference;
    private String maskedPan;
    private int cardType;
    private String cardBrand;
    /**
     * This is sent under the TAX key, which fromIntent puts into the TransactionResult, so the
     * test's 7f comes back from getTaxRate.
     */
    private float taxRate;

    public PaymentResultBuilder(PaymentResultStatus status) {
        // A null status becomes -1, the same value fromIntent reports when no status extra is
        // present.
        super(status == null ? -1 : status.code());
    }

    public PaymentResultBuilder setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public PaymentResultBuilder setCustomerReceipt(String customerReceipt) {
        this.customerReceipt = customerReceipt;
        return this;
    }

    public PaymentResultBuilder setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public PaymentResultBuilder setUserReference(String userReference) {
        this.userReference = userReference;
        return this;
    }

    public PaymentResultBuilder setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
        return this;
    }

    public PaymentResultBuilder setCardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public PaymentResultBuilder setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
        return this;
    }

    public PaymentResultBuilder setTaxRate(float taxRate) {
        this.taxRate = taxRate;
        return this;
    }

    @Override
    public void populateIntent(Intent intent) {
        // The amount is always written, even when it is 0 or unset. fromIntent treats its presence
        // as the sign of a payment result, and without it every payment field would be dropped.
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_AMOUNT, amount);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_CUSTOMER_RECEIPT, customerReceipt);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_IDENTIFIER, identifier);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_USER_REFERENCE, userReference);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_MASKED_PAN, maskedPan);
        // An unset card type goes out as 0, which is also the value fromIntent uses when the extra
        // is absent.
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_CARD_TYPE, cardType);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_CARD_BRAND, cardBrand);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_RESPONSE_TAX, taxRate);
    }
}
