/*
 * A plain holder for the licence row, with one getter and setter per field and no checks.
 */
package com.tormetra.android.licence.pojo;

import com.tormetra.android.common.poji.Identifiable;

/**
 * The stored licence (id 1): the customer and licence number it was requested with, the name the
 * licence server gave, and when it was last updated.
 */
public class Licence implements Identifiable {

    /**
     * The stored licence is the row with id 1; setId accepts any value.
     */
    private long id;
    private String customer;
    private String licenceNumber;
    /**
     * Set from the licence server, while customer and licenceNumber hold what the licence was
     * requested with.
     */
    private String name;
    /**
     * The last update is kept twice: here as a long, and in lastupdatelocal as text.
     */
    private long lastupdateutc;
    private String lastupdatelocal;

    public long getId() {
        return id;
    }

    /**
     * Part of Identifiable, through which generic code reads and writes the row id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getLicenceNumber() {
        return licenceNumber;
    }

    public void setLicenceNumber(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastupdateutc() {
        return lastupdateutc;
    }

    public void setLastupdateutc(long lastupdateutc) {
        this.lastupdateutc = lastupdateutc;
    }

    public String getLastupdatelocal() {
        return lastupdatelocal;
    }

    public void setLastupdatelocal(String lastupdatelocal) {
        this.lastupdatelocal = lastupdatelocal;
    }
}
