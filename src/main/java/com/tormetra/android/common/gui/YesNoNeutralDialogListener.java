/*
 * Receives which of the three buttons of Dialog.yesNoNeutral was pressed.
 */
package com.tormetra.android.common.gui;

public interface YesNoNeutralDialogListener {
    void onYes();
    void onNo();
    void onNeutral();
}
