/*
 * Keeps sessions as SessionContext rows through the helper. createContext looks a user up by one
 * column, checks the password when one is given, and inserts a session row with the next positive
 * id. The readers turn the stored session rows back into users.
 */
package com.tormetra.android.session;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sessions as SessionContext rows, so that a session outlives the screen.
 */
class WibaseSessionController {

    protected final WiSQLiteOpenHelper sqlHelper;

    WibaseSessionController(WiSQLiteOpenHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * A new session of the user found by column = value, or null when there is none.
     */
    protected SessionContext createContext(String column, String value, String password) {
        // A null value skips the lookup and yields null; otherwise the first user whose column
        // equals value is taken.
        SimpleUser user = value == null ? null : sqlHelper.select(SimpleUser.class, column, value);
        // A null password means no check, which tag and barcode logins rely on; a stored null
        // password fails any given one.
        if (user == null || (password != null && !password.equals(user.getPassword()))) {
            return null;
        }
        SessionContext context = new SessionContext();
        context.setUserid(user.getId());
        context.setCreated(DatetimeUtils.currentTimeMillisUTC());
        // The context gets the table's highest id plus one before insertion, so the returned
        // context carries its stored id.
        sqlHelper.insertWithNextPositiveId(context);
        return context;
    }

    public List<SimpleUser> getAuthenticatedUsers() {
        List<SimpleUser> users = new ArrayList<>();
        for (SessionContext context : sqlHelper.select(SessionContext.class)) {
            // Sessions whose user row is gone are skipped, and a user with two sessions appears
            // twice.
            SimpleUser user = sqlHelper.select(SimpleUser.class, context.getUserid());
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    public boolean hasActiveContext() {
        return !sqlHelper.select(SessionContext.class).isEmpty();
    }
}
