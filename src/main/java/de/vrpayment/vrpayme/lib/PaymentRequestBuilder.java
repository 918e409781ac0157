/*
 * Collects the payment fields through chained setters, and hands the launcher base class the
 * payment action, its request code and the extras to send to the terminal app.
 */
package de.vrpayment.vrpayme.lib;

import android.content.Intent;

import app.payment.api.RequestContext;
import app.payment.api.RequestLauncher;
import app.payment.api.SdkConstants;

/**
 * Asks the terminal app for a payment. Amounts are in cents.
 */
public class PaymentRequestBuilder extends RequestLauncher {

    /**
     * The amount and the tip are in cents, so 1250 asks for 12.50. The tax is sent as the float it
     * was given.
     */
    private long amount;
    private float tax;
    private long tipAmount;
    private String cashier;
    private String email;
    private String reference;

    public PaymentRequestBuilder(RequestContext context) {
        super(context);
    }

    /**
     * The setters can be called in any order and more than once; the last value wins.
     */
    public PaymentRequestBuilder setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public PaymentRequestBuilder setTax(float tax) {
        this.tax = tax;
        return this;
    }

    public PaymentRequestBuilder setTipAmount(long tipAmount) {
        this.tipAmount = tipAmount;
        return this;
    }

    public PaymentRequestBuilder setCashier(String cashier) {
        this.cashier = cashier;
        return this;
    }

    public PaymentRequestBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    public PaymentRequestBuilder setReference(String reference) {
        this.reference = reference;
        return this;
    }

    @Override
    public void populateIntent(Intent intent) {
        // All six extras are written every time, so unset fields go out as 0 or null.
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_AMOUNT, amount);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_TAX, tax);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_TIP_AMOUNT, tipAmount);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_CASHIER, cashier);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_EMAIL, email);
        intent.putExtra(SdkConstants.EXTRA_PAYMENT_REFERENCE, reference);
    }

    @Override
    public String getAction() {
        return SdkConstants.ACTION_PAYMENT;
    }

    @Override
    public int getRequestCode() {
        // The test finds the payment request started for result with this code.
        return SdkConstants.REQUEST_CODE_PAYMENT;
    }
}
