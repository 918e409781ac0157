/*
 * Holds one user row: the helper stores each instance field in the column of the same name, and
 * the session controllers find users by username, tag or barcode and then compare password.
 */
package com.tormetra.android.session.pojo;

import com.tormetra.android.common.poji.Identifiable;

/**
 * A user, synced from the sync server, who logs in by user name and password, by tag (its id in
 * hex) or by barcode.
 */
public class SimpleUser implements Identifiable {

    /**
     * Primary key, the value that a session row keeps as its userid.
     */
    private long id;
    private String firstname;
    private String lastname;
    private String username;
    /**
     * Compared with String.equals to the password given at login, so a null here never matches a
     * non-null given password.
     */
    private String password;
    /**
     * Matched whole, as stored, against the code passed to createContextByTag.
     */
    private String tag;
    private String barcode;
    private String locale;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
