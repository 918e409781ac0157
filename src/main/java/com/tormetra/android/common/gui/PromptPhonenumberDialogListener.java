/*
 * A callback with one method, which receives a phone number as text.
 */
package com.tormetra.android.common.gui;

public interface PromptPhonenumberDialogListener {
    void onPhonenumberOK(String phonenumber);
}
