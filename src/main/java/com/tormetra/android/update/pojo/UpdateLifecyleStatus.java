/*
 * Holds the update row that Request reads: a version code and APK path, both needed before an
 * install is offered.
 */
package com.tormetra.android.update.pojo;

import com.tormetra.android.common.poji.Identifiable;

/**
 * The app update on record (id 1): the new version and where its downloaded APK lies.
 */
public class UpdateLifecyleStatus implements Identifiable {

    private long id;
    private String newVersion;
    /**
     * A Long, so a NULL column stays null and isInstallable sees no update; a primitive field
     * would keep 0.
     */
    private Long newVersionCode;
    /**
     * Opened as a java.io.File, which must still exist when the install is offered.
     */
    private String filepath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public Long getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(Long newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
