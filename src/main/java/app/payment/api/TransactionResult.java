/*
 * Result of a transaction: the inherited message plus result code, tax rate, customer receipt,
 * card type, user reference and masked card number, each set once by the constructor and returned
 * by a getter.
 */
package app.payment.api;

import java.io.Serializable;

public final class TransactionResult extends MessageResult implements Serializable {
    public static final long serialVersionUID = 8582433437601788991L;
    public final int resultCode;
    public final String customerReceipt;
    public final String userReference;
    public final float taxRate;
    public final int cardType;
    public final String maskedPan;

    /**
     * The parameter order differs from the field order, with taxRate before customerReceipt and
     * cardType before userReference, so positional arguments must follow this signature.
     */
    public TransactionResult(String message, int resultCode, float taxRate, String customerReceipt, int cardType, String userReference, String maskedPan) {
        super(message);
        this.resultCode = resultCode;
        this.taxRate = taxRate;
        this.customerReceipt = customerReceipt;
        this.cardType = cardType;
        this.userReference = userReference;
        this.maskedPan = maskedPan;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getCustomerReceipt() {
        return this.customerReceipt;
    }

    public String getUserReference() {
        return this.userReference;
    }

    public float getTaxRate() {
        return this.taxRate;
    }

    public int getCardType() {
        return this.cardType;
    }

    public String getMaskedPan() {
        return this.maskedPan;
    }
}
