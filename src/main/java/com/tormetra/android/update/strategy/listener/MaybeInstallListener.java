package com.tormetra.android.update.strategy.listener;

/**
 * Told whether an update went to the installer (confirmed), was turned down by the user
 * (notConfirmed), or can't be installed (notPossible).
 */
public interface MaybeInstallListener {
    void confirmed();
    void notConfirmed();
    void notPossible();
}
