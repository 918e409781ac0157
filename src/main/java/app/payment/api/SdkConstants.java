/*
 * Holds the key strings, target component and numeric codes that RequestLauncher and
 * ResultDispatcher use to build intents, plus the allowed tax values and the API key that
 * RequestLauncher.validate compares against.
 */
package app.payment.api;

import java.util.Arrays;
import java.util.List;

/**
 * Intent actions, extras and request codes shared with the terminal app.
 */
public final class SdkConstants {
    public static final String EXTRA_API_KEY = "API_KEY";
    public static final String EXTRA_REQUEST_CODE = "REQUEST_CODE";
    public static final String EXTRA_RESPONSE_STATUS = "RESPONSE_STATUS";
    public static final String EXTRA_LIB_VERSION = "LIB_VERSION";
    /**
     * RequestLauncher joins these two into the ComponentName of the explicit intent.
     */
    public static final String PACKAGE_NAME = "de.vrpayment.vrpayme";
    public static final String ACTIVITY_CLASS_NAME = "de.vrpayment.vrpayme.terminal.MainActivity";
    /**
     * The four codes are consecutive, one for each action; each is passed to
     * startActivityForResult and also sent in the REQUEST_CODE extra.
     */
    public static final int REQUEST_CODE_PAYMENT = 36293;
    public static final int REQUEST_CODE_CANCELLATION = 36294;
    public static final int REQUEST_CODE_SYNC = 36295;
    public static final int REQUEST_CODE_DATA_CLEARING = 36296;
    /**
     * Expands to "de.vrpayment.vrpayme.action.PAYMENT".
     */
    public static final String ACTION_PAYMENT = PACKAGE_NAME + ".action.PAYMENT";
    public static final String EXTRA_PAYMENT_AMOUNT = "PAYMENT_AMOUNT";
    public static final String EXTRA_PAYMENT_TAX = "PAYMENT_TAX";
    public static final String EXTRA_PAYMENT_TIP_AMOUNT = "PAYMENT_TIP_AMOUNT";
    public static final String EXTRA_PAYMENT_CASHIER = "PAYMENT_CASHIER";
    public static final String EXTRA_PAYMENT_EMAIL = "PAYMENT_EMAIL";
    public static final String EXTRA_PAYMENT_REFERENCE = "PAYMENT_REFERENCE";
    public static final int MAX_REFERENCE_LENGTH = 25;
    public static final String EXTRA_PAYMENT_RESPONSE_AMOUNT = "PAYMENT_RESPONSE_AMOUNT";
    /**
     * The other app matches on the key strings, not the constant names, and several of them drop
     * an underscore, as PAYMENT_RESPONSE_CUSTOMERRECEIPT does.
     */
    public static final String EXTRA_PAYMENT_RESPONSE_CUSTOMER_RECEIPT = "PAYMENT_RESPONSE_CUSTOMERRECEIPT";
    public static final String EXTRA_PAYMENT_RESPONSE_IDENTIFIER = "PAYMENT_RESPONSE_IDENTIFIER";
    public static final String EXTRA_PAYMENT_RESPONSE_USER_REFERENCE = "PAYMENT_RESPONSE_USER_REFERENCE";
    public static final String EXTRA_PAYMENT_RESPONSE_MASKED_PAN = "PAYMENT_RESPONSE_MASKEDPAN";
    public static final String EXTRA_PAYMENT_RESPONSE_CARD_TYPE = "PAYMENT_RESPONSE_CARDTYPE";
    public static final String EXTRA_PAYMENT_RESPONSE_CARD_BRAND = "PAYMENT_RESPONSE_CARDBRAND";
    public static final String EXTRA_PAYMENT_RESPONSE_TAX = "PAYMENT_RESPONSE_TAX";
    public static final String ACTION_CANCELLATION = "de.vrpayment.action.CANCELLATION";
    public static final String EXTRA_CANCELLATION_IDENTIFIER = "CANCELLATION_IDENTIFIER";
    public static final String EXTRA_CANCELLATION_AMOUNT = "CANCELLATION_AMOUNT";
    public static final String ACTION_SYNC = "de.vrpayment.action.SYNC";
    public static final String EXTRA_SYNCED_OPERATION_STATUS = "SYNCED_OPERATION_STATUS";
    public static final String EXTRA_SYNCED_OPERATION_TYPE = "SYNCED_OPERATION_TYPE";
    public static final String ACTION_DATA_CLEARING = "de.vrpayment.action.DATA_CLEARING";
    public static final String EXTRA_DATA_CLEARING_RESPONSE_RECEIPT = "DATA_CLEARING_RESPONSE_RECEIPT";
    public static final String EXTRA_DATA_CLEARING_RESPONSE_CLEARED_IDENTIFIERS = "DATA_CLEARING_RESPONSE_DATA_CLEARED_IDENTIFIERS";
    /**
     * Arrays.asList gives fixed-size lists, so add and remove throw UnsupportedOperationException,
     * but set can still change an element through these public fields.
     */
    public static final List<Float> TAX_RATES;
    public static final List<String> TAX_CLASSES;
    public static final String SDK_API_KEY;

    static {
        TAX_RATES = Arrays.asList(0.0F, 5.0F, 5.5F, 7.0F, 10.7F, 16.0F, 19.0F);
        TAX_CLASSES = Arrays.asList("1", "2", "5", "7");
        // RequestLauncher.validate rejects every key except this exact string.
        SDK_API_KEY = "YOUR_API_KEY";
    }
}
