package com.tormetra.android.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Hands a click on to onSingleClick, ignoring a further click that follows within
 * MIN_CLICK_INTERVAL ms, so that a double tap does not run an action twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
