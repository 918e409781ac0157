package com.tormetra.android.session.pojo;

import com.tormetra.android.common.poji.Identifiable;

/**
 * A logged-in user's session, from its creation (UTC ms) until SessionReceiver ends it.
 */
public class SessionContext implements Identifiable {

    private long id;
    private long userid;
    private long created;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
