/*
 * Maps plain row classes onto SQLite tables by reflection. select queries the class's table,
 * builds one instance per row with the no-argument constructor and copies each column into the
 * field of the same name. insert, update and delete go the other way through values, which reads
 * the fields through their getters. Every public method is synchronized on the helper, so calls
 * through one instance run one at a time.
 */
package com.tormetra.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.stat.DeleteStatement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores row classes: a class maps to the table named after it (without package), each of its
 * fields to the column of the same name, and the field id to the primary key. The schema comes
 * from the imported database, so onCreate and onUpgrade do nothing.
 */
public class WiSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String LOGTAG = WiSQLiteOpenHelper.class.getName();

    public WiSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized <T> T select(Class<T> type, long id) {
        // Matches the id column, so the row class's table needs one; null when no row has that id.
        List<T> rows = select(type, "id = ?", new String[]{String.valueOf(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized <T> List<T> select(Class<T> type) {
        return select(type, null, (String[]) null);
    }

    /**
     * The first row whose column equals value, or null.
     */
    public synchronized <T> T select(Class<T> type, String column, String value) {
        // The column name is joined into the where clause, while value is passed as a bound
        // argument.
        List<T> rows = select(type, column + " = ?", new String[]{value});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized <T> List<T> select(Class<T> type, String where, String[] args) {
        List<T> rows = new ArrayList<>();
        List<Field> columns = columns(type);
        // A null column list selects every column; the cursor is closed when the block ends, also
        // when reflection fails.
        try (Cursor cursor = getReadableDatabase().query(table(type), null, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; on failure the error is logged and
                // the rows read so far are returned.
                T row = type.newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    // Fields without a matching column keep their initial value, and a NULL column
                    // is never written into a primitive field, so a NULL id stays 0.
                    if (index >= 0 && !(cursor.isNull(index) && field.getType().isPrimitive())) {
                        ReflectionUtils.tryToSetValue(row, field.getName(), field.getType(), read(cursor, index, field.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            WiLog.e(LOGTAG, "select " + type.getName(), e);
        }
        return rows;
    }

    public synchronized long insert(Object row) {
        // insertOrThrow throws on a constraint failure instead of returning -1; the result is the
        // new row's id.
        return getWritableDatabase().insertOrThrow(table(row.getClass()), null, values(row));
    }

    /**
     * Gives the row the highest id of its table plus one, at least 1, and inserts it.
     */
    public synchronized long insertWithNextPositiveId(Object row) {
        // With a highest id of 7 the row gets 8; if every id is negative, say -5, the maximum is
        // raised to 0 and the row gets 1. The cast requires an Identifiable row.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(id) FROM " + table(row.getClass()), null)) {
            cursor.moveToFirst();
            ((Identifiable) row).setId(Math.max(cursor.getLong(0), 0) + 1);
        }
        return insert(row);
    }

    public synchronized int update(Object row) {
        // Writes every column, id included, to the row with the same id and returns how many rows
        // changed, 0 when none matched.
        return getWritableDatabase().update(table(row.getClass()), values(row), "id = ?", idArgs(row));
    }

    public synchronized int delete(Object row) {
        return getWritableDatabase().delete(table(row.getClass()), "id = ?", idArgs(row));
    }

    public synchronized int deleteByStatement(DeleteStatement statement) {
        return getWritableDatabase().delete(table(statement.getType()), statement.getWhere(), statement.getArgs());
    }

    private static String table(Class<?> type) {
        return ReflectionUtils.getClassNameWithoutPackage(type);
    }

    private static String[] idArgs(Object row) {
        // The cast means update and delete accept only rows that implement Identifiable.
        return new String[]{String.valueOf(((Identifiable) row).getId())};
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Field field : ReflectionUtils.getAllFields(type)) {
            // Static and synthetic fields are skipped, so only instance state becomes columns.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                columns.add(field);
            }
        }
        return columns;
    }

    private static ContentValues values(Object row) {
        ContentValues values = new ContentValues();
        for (Field field : columns(row.getClass())) {
            Object value;
            try {
                value = ReflectionUtils.getGetter(row.getClass(), field).invoke(row);
            } catch (Exception e) {
                // A field whose getter cannot be found or called is left out, so an update keeps
                // that column's stored value instead of failing.
                continue;
            }
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                // Booleans go in as 1 or 0, matching read, which turns any non-zero int back into
                // true.
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                // Integer, Long and any other Number go in as a long integer.
                values.put(name, ((Number) value).longValue());
            } else {
                // Any other value, strings included, is stored as its toString text.
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /**
     * The column's value as the field's type; a null column gives null (and leaves a primitive
     * field at its default).
     */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        // Checked first, so the typed branches below never read a NULL column.
        if (cursor.isNull(index)) {
            return null;
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            // A stored 2, for example, reads as true.
            return cursor.getInt(index) != 0;
        }
        // Any other field type, such as String, receives the column's text.
        return cursor.getString(index);
    }
}
