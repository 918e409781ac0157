/*
 * A plain holder for one licensed module, with its usable window stored as two long timestamps.
 */
package com.tormetra.android.licence.pojo;

import com.tormetra.android.common.poji.Identifiable;

/**
 * A licensed module, usable from usablefrom till usabletill (UTC ms; usabletill 0 is open-ended).
 */
public class LicenceModule implements Identifiable {

    private long id;
    private String name;
    /**
     * The start of the window in UTC milliseconds; nothing here checks that it comes before
     * usabletill.
     */
    private long usablefrom;
    /**
     * Example: usablefrom 1000 with usabletill 0 means the module is usable from 1000 on, with no
     * end.
     */
    private long usabletill;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUsablefrom() {
        return usablefrom;
    }

    public void setUsablefrom(long usablefrom) {
        this.usablefrom = usablefrom;
    }

    public long getUsabletill() {
        return usabletill;
    }

    public void setUsabletill(long usabletill) {
        this.usabletill = usabletill;
    }
}
