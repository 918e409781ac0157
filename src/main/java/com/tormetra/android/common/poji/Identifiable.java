package com.tormetra.android.common.poji;

/**
 * An object with a numeric id, e.g. a row stored by WiSQLiteOpenHelper.
 */
public interface Identifiable {
    long getId();
    void setId(long id);
}
