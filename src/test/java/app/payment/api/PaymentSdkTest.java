/*
 * Exercises the payment SDK inside Robolectric. Request builders are started from an activity or a
 * fragment against a registered terminal app, and their intents are inspected. Failures from a
 * wrong key or an absent app are checked. Result builders are executed on an activity and their
 * result intents are parsed back through OperationWrapper. Each test gets a fresh activity, since
 * JUnit creates a new instance per test method.
 */
package app.payment.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.vrpayment.vrpayme.lib.AppNotInstalledException;
import de.vrpayment.vrpayme.lib.CancellationRequestBuilder;
import de.vrpayment.vrpayme.lib.DataClearingRequestBuilder;
import de.vrpayment.vrpayme.lib.OperationWrapper;
import de.vrpayment.vrpayme.lib.PaymentRequestBuilder;
import de.vrpayment.vrpayme.lib.PaymentResultStatus;
import de.vrpayment.vrpayme.lib.RequestBuilderException;
import de.vrpayment.vrpayme.lib.SyncRequestBuilder;
import de.vrpayment.vrpayme.lib.SyncResultStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentSdkTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Builds a request context bound to the shared activity. The key is passed through as given,
     * including null.
     */
    private RequestContext context(String apiKey) {
        RequestContext context = new RequestContext();
        context.setActivity(activity);
        context.setApiKey(apiKey);
        return context;
    }

    /** The terminal app, as the package manager sees it. */
    private void installTerminalApp() {
        // Registers the terminal component with the shadow package manager. Until this runs, start
        // throws AppNotInstalledException, as the second test shows.
        ComponentName terminal = new ComponentName(SdkConstants.PACKAGE_NAME, SdkConstants.ACTIVITY_CLASS_NAME);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(terminal);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{SdkConstants.ACTION_PAYMENT, SdkConstants.ACTION_CANCELLATION, SdkConstants.ACTION_SYNC, SdkConstants.ACTION_DATA_CLEARING}) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(terminal, filter);
    }

    @Test
    public void requestsReachTheTerminalApp() throws Exception {
        installTerminalApp();
        new PaymentRequestBuilder(context(SdkConstants.SDK_API_KEY)).setAmount(1250).setTax(19f).setTipAmount(100)
                .setCashier("Anna").setEmail("a@b.de").setReference("R-1").start();
        // start sends the request for result, so the shadow records it together with its request
        // code.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SdkConstants.REQUEST_CODE_PAYMENT, sent.requestCode);
        Intent intent = sent.intent;
        assertEquals(SdkConstants.ACTION_PAYMENT, intent.getAction());
        // The request names the terminal activity explicitly and carries the API key and library
        // version alongside the payment extras.
        assertEquals(SdkConstants.ACTIVITY_CLASS_NAME, intent.getComponent().getClassName());
        assertEquals(SdkConstants.SDK_API_KEY, intent.getStringExtra(SdkConstants.EXTRA_API_KEY));
        assertEquals("2.1.0", intent.getStringExtra(SdkConstants.EXTRA_LIB_VERSION));
        assertEquals(1250, intent.getLongExtra(SdkConstants.EXTRA_PAYMENT_AMOUNT, 0));
        assertEquals(19f, intent.getFloatExtra(SdkConstants.EXTRA_PAYMENT_TAX, 0), 0);
        assertEquals(100, intent.getLongExtra(SdkConstants.EXTRA_PAYMENT_TIP_AMOUNT, 0));
        assertEquals("R-1", intent.getStringExtra(SdkConstants.EXTRA_PAYMENT_REFERENCE));

        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it has an activity before the request
        // is started from it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        RequestContext fromFragment = new RequestContext();
        fromFragment.setFragment(fragment);
        fromFragment.setApiKey(SdkConstants.SDK_API_KEY);
        new CancellationRequestBuilder(fromFragment).setIdentifier("T-9").setAmount(500).start();
        // A request started from the fragment is still recorded on the host activity's shadow.
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SdkConstants.ACTION_CANCELLATION, intent.getAction());
        assertEquals("T-9", intent.getStringExtra(SdkConstants.EXTRA_CANCELLATION_IDENTIFIER));
        // The request code also travels as an extra, which the fragment case checks.
        assertEquals(SdkConstants.REQUEST_CODE_CANCELLATION, intent.getIntExtra(SdkConstants.EXTRA_REQUEST_CODE, 0));

        new SyncRequestBuilder(context(SdkConstants.SDK_API_KEY)).start();
        assertEquals(SdkConstants.REQUEST_CODE_SYNC, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        new DataClearingRequestBuilder(context(SdkConstants.SDK_API_KEY)).start();
        assertEquals(SdkConstants.ACTION_DATA_CLEARING, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void wrongKeyOrMissingAppThrows() throws Exception {
        // The terminal app is not installed here, so getting INVALID_API_KEY rather than
        // AppNotInstalledException shows that the key is checked first. A null key fails the same
        // way as a wrong one.
        for (String key : new String[]{"wrong", null}) {
            try {
                new SyncRequestBuilder(context(key)).start();
                fail();
            } catch (RequestBuilderException e) {
                assertEquals(RequestBuilderException.ReasonType.INVALID_API_KEY, e.getReasonType());
            }
        }
        try {
            new PaymentRequestBuilder(context(SdkConstants.SDK_API_KEY)).setAmount(1).start();
            fail();
        } catch (AppNotInstalledException e) {
            // Nothing may have been started when the app is absent.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
    }

    @Test
    public void resultsGoBackAndAreReadAgain() {
        // The card brand is left unset and is not checked afterwards.
        ResultBuilders.createPaymentResultBuilder(PaymentResultStatus.SUCCESS).setAmount(1250).setTaxRate(7f)
                .setCustomerReceipt("receipt").setCardType(2).setUserReference("R-1").setMaskedPan("****1234")
                .setIdentifier("T-1").execute(activity);
        // For this success status, execute sets RESULT_OK and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        OperationWrapper result = ResultBuilders.parseOperationWrapper(shadowOf(activity).getResultIntent());
        assertEquals(PaymentResultStatus.SUCCESS.code(), result.getStatus());
        assertEquals(1250, result.getAmount());
        assertEquals("T-1", result.getIdentifier());
        TransactionResult transaction = result.getTransactionResult();
        assertEquals(7f, transaction.getTaxRate(), 0);
        assertEquals("receipt", transaction.getCustomerReceipt());
        assertEquals(2, transaction.getCardType());
        assertEquals("R-1", transaction.getUserReference());
        assertEquals("****1234", transaction.getMaskedPan());

        // A fresh activity takes the next result, because the first one is already finishing with
        // a result set.
        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ResultBuilders.createSyncResultBuilder(SyncResultStatus.ERROR).setSyncedOperationType(3).execute(other);
        result = ResultBuilders.parseOperationWrapper(shadowOf(other).getResultIntent());
        assertEquals(SyncResultStatus.ERROR.code(), result.getStatus());
        assertEquals(3, result.getSyncedOperationType());
        // A sync result has no payment amount extra, so fromIntent leaves the TransactionResult
        // null.
        assertNull(result.getTransactionResult());

        try {
            // The null status becomes -1 in the builder's constructor, and execute refuses it with
            // IllegalStateException.
            ResultBuilders.createDataClearingResultBuilder(null).execute(other);
            fail();
        } catch (IllegalStateException expected) {
        }
        // parseOperationWrapper returns null both for no intent and for an intent without extras,
        // instead of a wrapper filled with defaults.
        assertNull(ResultBuilders.parseOperationWrapper(null));
        assertNull(ResultBuilders.parseOperationWrapper(new Intent()));

        // Writes an Intent holding a CodedError to a Parcel and reads it back, showing that the
        // error keeps its message and code through serialization.
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("error", new CodedError("abgelehnt", 5, "d")).writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before reading, or createFromParcel would start
        // past the written data.
        parcel.setDataPosition(0);
        CodedError error = (CodedError) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("error");
        assertEquals("abgelehnt", error.getMessage());
        assertEquals(5, error.getCode());
    }
}
