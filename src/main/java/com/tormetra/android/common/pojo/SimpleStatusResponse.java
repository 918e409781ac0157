/*
 * A plain holder with a getter and a setter for each field. A new instance starts at status 0,
 * which already reads as success, with a null description.
 */
package com.tormetra.android.common.pojo;

/**
 * A status code (0 for success) with an optional description.
 */
public class SimpleStatusResponse {

    private long status;
    private String description;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
