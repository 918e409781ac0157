package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

/**
 * A range of ids the sync server gave this device for the rows it creates.
 */
public class IdRange implements Identifiable {

    private long id;
    private long rangefrom;
    private long rangetill;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRangefrom() {
        return rangefrom;
    }

    public void setRangefrom(long rangefrom) {
        this.rangefrom = rangefrom;
    }

    public long getRangetill() {
        return rangetill;
    }

    public void setRangetill(long rangetill) {
        this.rangetill = rangetill;
    }
}
