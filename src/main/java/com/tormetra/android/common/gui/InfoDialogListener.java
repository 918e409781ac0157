/*
 * Called when the OK button of a Dialog.info dialog is pressed.
 */
package com.tormetra.android.common.gui;

public interface InfoDialogListener {
    void onOk();
}
