/*
 * Gets the trimmed customer and licence number from Dialog.promptLicence, or its cancel.
 */
package com.tormetra.android.licence.gui;

public interface PromptLicenceListener {
    void onOK(String customer, String licenceNumber);
    void onCancel();
}
