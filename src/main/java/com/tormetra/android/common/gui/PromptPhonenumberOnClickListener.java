/*
 * Validates the phone number typed into an EditText when a dialog button is clicked: valid text
 * goes to the listener and the dialog closes, while invalid text keeps the dialog open and shows
 * the stored error on the field. Valid means the text parses as a long and is 13 to 20 characters
 * long.
 */
package com.tormetra.android.common.gui;

import android.view.View;
import android.widget.EditText;

public class PromptPhonenumberOnClickListener implements View.OnClickListener {

    private final android.app.Dialog dialog;
    private final EditText input;
    private final String errorMessage;
    private final PromptPhonenumberDialogListener listener;

    public PromptPhonenumberOnClickListener(android.app.Dialog dialog, EditText input, String errorMessage, PromptPhonenumberDialogListener listener) {
        this.dialog = dialog;
        this.input = input;
        this.errorMessage = errorMessage;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if(validate(input)) {
            listener.onPhonenumberOK(input.getText().toString());
            dialog.dismiss();
        }
        else {
            input.setError(errorMessage);
        }
    }

    private static final int PHONENUMBER_MIN_LENGTH = 13;
    private static final int PHONENUMBER_MAX_LENGTH = 20;

    public boolean validate(EditText editText) {
        String input = editText.getText().toString();

        if(input != null && !input.isEmpty()) {
            try {
                // only digits that fit into a long are accepted
                Long.parseLong(input);
                // Long.parseLong accepts a leading sign, so "+4917612345678" (14 characters)
                // passes, and the length counted here includes that sign.
                int length = input.length();
                if(length >= PHONENUMBER_MIN_LENGTH && length <= PHONENUMBER_MAX_LENGTH) {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }
}
