package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.synclog.SyncState;

public final class WibaseSyncUtils {

    /**
     * The outcome of the last sync, or null before the first.
     */
    public static SyncState getState(Context context) {
        return SyncApp.getSqlHelper(context).select(SyncState.class, 1L);
    }
}
