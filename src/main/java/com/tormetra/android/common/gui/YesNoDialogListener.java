/*
 * Receives the answer to a Dialog.yesNo dialog, with one method per button.
 */
package com.tormetra.android.common.gui;

public interface YesNoDialogListener {
    void onYes();
    void onNo();
}
