package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.login.ImportDBHelper;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's shared state: the database helper.
 */
public final class SyncApp {

    private static final String LOGTAG = SyncApp.class.getName();

    private static WiSQLiteOpenHelper sqlHelper;
    private static Context sqlHelperContext;

    /**
     * One helper for the application, on the database imported from the asset named by
     * R.string.dbschema before its first open.
     */
    public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context) {
        Context appContext = context.getApplicationContext();
        if (sqlHelper == null || sqlHelperContext != appContext) {
            try {
                new ImportDBHelper(appContext).importDB();
            } catch (IOException e) {
                WiLog.e(LOGTAG, "importDB", e);
            }
            sqlHelper = new WiSQLiteOpenHelper(appContext, context.getString(R.string.dbschema), 1);
            sqlHelperContext = appContext;
        }
        return sqlHelper;
    }
}
