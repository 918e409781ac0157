package com.tormetra.android.nfc;

/**
 * Told by ActivityNfcExtension about scanned tags and the NFC dialogs.
 */
public interface INfcListener {
    void tagIdRead(byte[] tagId);
    boolean processNfcIntentsOnCreate();
    boolean finishActivityWhenNfcIntentOnCreate();
    void activationCancelled();
}
