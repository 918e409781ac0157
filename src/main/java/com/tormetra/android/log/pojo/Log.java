/*
 * A plain holder for one log row, with one getter and setter per column.
 */
package com.tormetra.android.log.pojo;

import com.tormetra.android.common.poji.Identifiable;

/**
 * A log row stored by LogDAO. level is LogDAO's scale (1 debug, 2 warn, 3 error), created is UTC
 * milliseconds.
 */
public class Log implements Identifiable {

    private long id;
    /**
     * A long on LogDAO's scale, not android.util.Log's int priorities; for example, 3 marks an
     * error.
     */
    private long level;
    /**
     * Identifies the source of the entry, in the way a tag does in android.util.Log.
     */
    private String tag;
    private String message;
    /**
     * The writer must set this, because a new instance holds 0, not the current time.
     */
    private long created;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
