package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

/**
 * A sync type (the name of a row class) that this device fetches, with the sync log id of the last
 * data fetched (0: none yet).
 */
public class SyncSelectTypeConf implements Identifiable {

    private long id;
    private String type;
    private long synclogid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSynclogid() {
        return synclogid;
    }

    public void setSynclogid(long synclogid) {
        this.synclogid = synclogid;
    }
}
