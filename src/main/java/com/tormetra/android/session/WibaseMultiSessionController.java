/*
 * Opens sessions by user name and password on the shared session store, keeping one process-wide
 * instance.
 */
package com.tormetra.android.session;

import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

public class WibaseMultiSessionController extends WibaseSessionController implements MultiSessionController {

    private static WibaseMultiSessionController instance;

    private WibaseMultiSessionController(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public static synchronized WibaseMultiSessionController getInstance(WiSQLiteOpenHelper sqlHelper) {
        // The instance is rebuilt whenever a different helper object is passed, compared by
        // reference.
        if (instance == null || instance.sqlHelper != sqlHelper) {
            instance = new WibaseMultiSessionController(sqlHelper);
        }
        return instance;
    }

    @Override
    public SessionContext createContextByCredentials(String username, String password) {
        // A null password becomes "" so the password is still checked, since the base skips the
        // check only for null.
        return createContext("username", username, password == null ? "" : password);
    }
}
