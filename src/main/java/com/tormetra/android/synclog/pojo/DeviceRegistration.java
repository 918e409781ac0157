package com.tormetra.android.synclog.pojo;

import com.tormetra.android.common.poji.Identifiable;

/**
 * The device's registration with a call number (id 1): an app that registers so ships this row.
 * register asks the next sync to register the device again.
 */
public class DeviceRegistration implements Identifiable {

    private long id;
    private String callnumber;
    private String namespace;
    private String version;
    private boolean register;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCallnumber() {
        return callnumber;
    }

    public void setCallnumber(String callnumber) {
        this.callnumber = callnumber;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }
}
