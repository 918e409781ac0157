/*
 * Installs the app's SQLite database by copying it from a bundled asset or a given file into the
 * app's databases folder. importDB first probes whether a database opens at that path. An existing
 * database is kept unless force is set; with force, the shared helper is closed, the file is
 * deleted and the copy is made. The create and upgrade hooks are empty because the content arrives
 * as a whole file.
 */
package com.tormetra.android.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetra.android.core.wibase.R;
import com.tormetra.base.SyncApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImportDBHelper extends SQLiteOpenHelper {
	
	private String dbPath = "";
	private String dbName;
	private String dbPathname;
	private Context context;

	public ImportDBHelper(Context context) {
		super(context, context.getString(R.string.dbschema), null, 1);
		this.context = context;
		this.dbName = context.getString(R.string.dbschema);
		// The target is the full path <dataDir>/databases/<dbschema>.
		this.dbPath = context.getApplicationInfo().dataDir + "/databases/";
		this.dbPathname = dbPath + dbName; 
	}

	public void importDB() throws IOException {
		importDB(false, null);
	}
	
	public void importDB(boolean force) throws IOException {
		importDB(force, null);
	}
	
	/**
	 * Example: with force false, an existing database is left alone, while a missing one is copied
	 * whether force is set or not.
	 */
	public void importDB(boolean force, File importFromFile) throws IOException {
		SQLiteDatabase db = getDB();
		if (db != null) {
			if(force) {
				deleteDB(db);
				copyDB(importFromFile);
			}
		} else {
			copyDB(importFromFile);
		}
	}

	/**
	 * The handle is closed before it is returned, so callers can only test it for null. A failed
	 * open prints the stack trace and yields null.
	 */
	private SQLiteDatabase getDB() {
		SQLiteDatabase checkDB = null;
		
		try {
			checkDB = SQLiteDatabase.openDatabase(this.dbPathname, null, SQLiteDatabase.OPEN_READONLY);
		} catch(SQLiteException e) {
			e.printStackTrace();
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB;
	}
	
	private void deleteDB(SQLiteDatabase sqLiteDatabase) throws IOException {
		boolean success;
		try {
			// The app-wide helper is closed first so it no longer holds the file that is about to
			// be deleted.
			SyncApp.getSqlHelper(context).close();
			success = context.deleteDatabase(dbPathname);
		} catch(Exception ex) {
			throw new IOException("Error deleting database", ex); 
		}
		// A false result from deleteDatabase becomes an IOException, so copyDB is not reached.
		if(!success) throw new IOException("Error deleting database");
	}

	private void copyDB(File importFromFile) throws IOException {
		// Opening first makes the helper create the databases directory and file, which the copy
		// then overwrites once the helper has closed it again.
		this.getReadableDatabase();
		this.close();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// Without a file, the asset whose name matches the schema name is read.
			if (importFromFile == null) {
				in = context.getAssets().open(dbName);
			} else {
				in = new FileInputStream(importFromFile);
			}
			out = new FileOutputStream(dbPathname);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends this copy loop of 1 KB chunks.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception ex) {
			// Any failure, including a missing asset, is rethrown as an IOException with the cause
			// attached.
			throw new IOException("Error copyping database", ex);
		} finally {
			if(out != null) {
				out.flush();
				out.close();			
			}
			if(in != null) {
				in.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
