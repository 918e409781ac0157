/*
 * Stores tagged messages, each with a level and a UTC creation time, as Log rows through the given
 * SQLite helper, and deletes rows older than a cutoff. Every method is static synchronized on
 * LogDAO.class, so inserts and clears from different threads run one at a time.
 */
package com.tormetra.android.log.dao;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;

public final class LogDAO {

	/**
	 * These levels use their own 1–3 scale, unrelated to the android.util.Log values.
	 */
	public final static long LEVEL_DEBUG = 1;
	public final static long LEVEL_WARN = 2;
	public final static long LEVEL_ERROR = 3;
	
	public synchronized static void debug(WiSQLiteOpenHelper sqlHelper, String tag, String message) {
		log(sqlHelper, LEVEL_DEBUG, tag, message);
	}

	public synchronized static void warn(WiSQLiteOpenHelper sqlHelper, String tag, String message) {
		log(sqlHelper, LEVEL_WARN, tag, message);
	}

	public synchronized static void error(WiSQLiteOpenHelper sqlHelper, String tag, String message) {
		log(sqlHelper, LEVEL_ERROR, tag, message);
	}

	private synchronized static void log(WiSQLiteOpenHelper sqlHelper, long level, String tag, String message) {
		Log log = new Log();
		log.setLevel(level);
		log.setTag(tag);
		log.setMessage(message);
		log.setCreated(DatetimeUtils.currentTimeMillisUTC());
		sqlHelper.insertWithNextPositiveId(log);
	}

	/**
	 * Rows with created strictly below createdBefore are deleted. The cutoff is bound as a string
	 * parameter.
	 */
	public synchronized static void clear(WiSQLiteOpenHelper sqlHelper, long createdBefore) {
		sqlHelper.deleteByStatement(new DeleteStatement(Log.class,
				"created < ?",
				new String[]{createdBefore + ""}));
	}
}
