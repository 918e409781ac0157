/*
 * These tests check WiSQLiteOpenHelper on the schema from SyncApp.getSqlHelper, using Log rows.
 * The tests cover id assignment, selects by id, column and where clause, update and delete, LogDAO
 * levels and clearing, and ImportDBHelper replacing the database only when forced. Each test
 * starts from an empty Log table, so the expected ids and counts begin at 1.
 */
package com.tormetra.android.sqlite;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.log.dao.LogDAO;
import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.login.ImportDBHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.base.SyncApp;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Log log(String tag, long created) {
        Log log = new Log();
        log.setTag(tag);
        log.setCreated(created);
        return log;
    }

    @Test
    public void storesRowsOnTheImportedSchema() {
        WiSQLiteOpenHelper helper = SyncApp.getSqlHelper(context);
        Log first = log("a", 10);
        // On an empty table, insertWithNextPositiveId gives ids 1 and then 2, and it also sets the
        // id on the passed object.
        helper.insertWithNextPositiveId(first);
        helper.insertWithNextPositiveId(log("b", 20));
        assertEquals(1, first.getId());
        assertEquals("b", helper.select(Log.class, 2L).getTag());
        assertNull(helper.select(Log.class, 3L));

        // The tag contains a quote and SQL text. The lookup by column must match the whole text as
        // a value and return only row 7; the count of 3 shows no extra rows appeared.
        Log fixed = log("c' OR 1=1 --", 30);
        fixed.setId(7);
        helper.insert(fixed);
        assertEquals(3, helper.select(Log.class).size());
        assertEquals(7, helper.select(Log.class, "tag", "c' OR 1=1 --").getId());
        // The bound argument "20" matches created values 20 and 30 but not 10, which gives 2.
        assertEquals(2, helper.select(Log.class, "created >= ?", new String[]{"20"}).size());

        first.setMessage("changed");
        helper.update(first);
        assertEquals("changed", helper.select(Log.class, 1L).getMessage());
        // The update touches only row 1, so row 2 still has no message.
        assertNull(helper.select(Log.class, 2L).getMessage());
        helper.delete(first);
        helper.deleteByStatement(new DeleteStatement(Log.class, "tag = ?", new String[]{"b"}));
        List<Log> rest = helper.select(Log.class);
        assertEquals(1, rest.size());
        // Only row 7 is left, and the next id is 8: one above the largest id, and the freed ids 1
        // and 2 are not reused.
        assertEquals(8, helper.insertWithNextPositiveId(log("d", 40)));
    }

    @Test
    public void logDaoStoresLevelsAndClearsOlderRows() throws Exception {
        WiSQLiteOpenHelper helper = SyncApp.getSqlHelper(context);
        long before = System.currentTimeMillis();
        LogDAO.debug(helper, "T", "d");
        LogDAO.warn(helper, "T", "w");
        LogDAO.error(helper, "T", "e");
        List<Log> logs = helper.select(Log.class);
        assertEquals(3, logs.size());
        for (int i = 0; i < 3; i++) {
            // Levels follow the insertion order: debug 1, warn 2, error 3. Each created time is
            // taken at or after the test start.
            assertEquals(i + 1, logs.get(i).getLevel());
            assertTrue(logs.get(i).getCreated() >= before);
        }
        Log last = logs.get(2);
        // The error row is moved 1000 ahead and its new time is passed to clear. Rows created
        // earlier are deleted, and the row at exactly that time is kept.
        last.setCreated(last.getCreated() + 1000);
        helper.update(last);
        LogDAO.clear(helper, last.getCreated());
        assertEquals(1, helper.select(Log.class).size());
        assertEquals("e", helper.select(Log.class).get(0).getMessage());
    }

    @Test
    public void importKeepsAnExistingDatabaseUnlessForced() throws Exception {
        WiSQLiteOpenHelper helper = SyncApp.getSqlHelper(context);
        LogDAO.warn(helper, "T", "kept");
        // Without forcing, the import leaves an existing database alone, so the row written before
        // it survives.
        new ImportDBHelper(context).importDB();
        assertEquals(1, helper.select(Log.class).size());

        // A separate database file gets a Log table with one row, id 5. The forced import replaces
        // the current data, so only that row remains. The helper is fetched again to read the
        // imported data.
        File other = new File(context.getCacheDir(), "other.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(other, null);
        db.execSQL("CREATE TABLE Log (id INTEGER PRIMARY KEY, level INTEGER, tag TEXT, message TEXT, created INTEGER)");
        db.execSQL("INSERT INTO Log (id, tag) VALUES (5, 'imported')");
        db.close();
        new ImportDBHelper(context).importDB(true, other);
        assertEquals("imported", SyncApp.getSqlHelper(context).select(Log.class, 5L).getTag());
        assertEquals(1, SyncApp.getSqlHelper(context).select(Log.class).size());
    }
}
