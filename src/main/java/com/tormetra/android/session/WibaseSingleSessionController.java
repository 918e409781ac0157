/*
 * Logs a user in by tag or barcode without a password, and reports the user of the first stored
 * session as the authenticated one.
 */
package com.tormetra.android.session;

import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.List;

public class WibaseSingleSessionController extends WibaseSessionController implements SingleSessionController {

    private static WibaseSingleSessionController instance;

    private WibaseSingleSessionController(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public static synchronized WibaseSingleSessionController getInstance(WiSQLiteOpenHelper sqlHelper) {
        // A different helper object replaces the instance, so the singleton follows the helper the
        // caller passes.
        if (instance == null || instance.sqlHelper != sqlHelper) {
            instance = new WibaseSingleSessionController(sqlHelper);
        }
        return instance;
    }

    @Override
    public SessionContext createContextByTag(String tag) {
        return createContext("tag", tag, null);
    }

    @Override
    public SessionContext createContextByBarcode(String barcode) {
        return createContext("barcode", barcode, null);
    }

    @Override
    public SimpleUser getAuthenticatedUser() {
        List<SimpleUser> users = getAuthenticatedUsers();
        // Takes the first user in the sessions' query order; with no sessions, or only sessions of
        // deleted users, the result is null.
        return users.isEmpty() ? null : users.get(0);
    }
}
