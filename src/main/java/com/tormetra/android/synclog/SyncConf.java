package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

/**
 * The device's sync configuration (id 1): the device uid the sync server gave at registration.
 */
public class SyncConf implements Identifiable {

    private long id;
    private String deviceuid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeviceuid() {
        return deviceuid;
    }

    public void setDeviceuid(String deviceuid) {
        this.deviceuid = deviceuid;
    }
}
