/*
 * A plain holder for one setting that comes with the licence, stored as a name and a value, both
 * text.
 */
package com.tormetra.android.licence.pojo;

import com.tormetra.android.common.poji.Identifiable;

/**
 * A setting that comes with the licence.
 */
public class LicenceSetting implements Identifiable {

    private long id;
    private String name;
    /**
     * Kept as text whatever the setting means; no conversion happens here.
     */
    private String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
