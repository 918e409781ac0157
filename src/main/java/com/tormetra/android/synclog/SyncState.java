package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

/**
 * The outcome of the last sync (id 1): its error code, 0 or LoginActivity's statuses 1 to 4, and
 * when it ran (UTC ms).
 */
public class SyncState implements Identifiable {

    private long id;
    private long lasterrorcode;
    private long lastsync;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLasterrorcode() {
        return lasterrorcode;
    }

    public void setLasterrorcode(long lasterrorcode) {
        this.lasterrorcode = lasterrorcode;
    }

    public long getLastsync() {
        return lastsync;
    }

    public void setLastsync(long lastsync) {
        this.lastsync = lastsync;
    }
}
