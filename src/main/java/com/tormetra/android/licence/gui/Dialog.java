/*
 * Builds a two-field form in code, with the customer and licence-number EditTexts stacked in a
 * vertical LinearLayout. It passes the trimmed texts, or a cancel, to PromptLicenceListener.
 * Trimmed texts can be empty, and nothing here checks them.
 */
package com.tormetra.android.licence.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tormetra.android.core.wibase.R;

public final class Dialog {

    /**
     * Asks for the customer and the licence number.
     */
    public static void promptLicence(Context context, final PromptLicenceListener listener) {
        // The OK lambda reads these fields only when OK is clicked, so it gets the texts typed by
        // that moment.
        final EditText customer = new EditText(context);
        customer.setHint(R.string.licence_prompt_customer);
        final EditText licenceNumber = new EditText(context);
        licenceNumber.setHint(R.string.licence_prompt_number);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(customer);
        layout.addView(licenceNumber);
        // Back and outside taps don't close the dialog; it ends only through OK or Cancel.
        new AlertDialog.Builder(context)
                .setTitle(R.string.licence_prompt_title)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        listener.onOK(customer.getText().toString().trim(), licenceNumber.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel())
                .show();
    }
}
