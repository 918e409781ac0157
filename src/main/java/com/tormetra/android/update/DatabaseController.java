/*
 * Reads the single update status row, kept at a fixed id, for the update code.
 */
package com.tormetra.android.update;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;

public final class DatabaseController {

    /**
     * The fixed primary key of that one row.
     */
    public static final long UPDATELIFECYCLE_STATUS_ID = 1;

    /**
     * The update on record, or null.
     */
    public static UpdateLifecyleStatus getUpdatelifecycleStatus(WiSQLiteOpenHelper sqlHelper) {
        return sqlHelper.select(UpdateLifecyleStatus.class, UPDATELIFECYCLE_STATUS_ID);
    }
}
