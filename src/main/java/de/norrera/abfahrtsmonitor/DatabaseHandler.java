/*
 * Keeps favorite stops in one SQLite table whose rows pair a url id with a display name. Callers
 * must call open() before addItem, fetchItem, fetchAllItems or deleteItem, because those use the
 * database field that open() fills, and close() later releases it. Rows are matched by the url
 * column, not by the integer _id, so lookups and deletes work on the stop's string id.
 */
package de.norrera.abfahrtsmonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	// database stuff
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "abfahrtsmonitor.db";

	// table
	private static final String HST_FAVORITEN_TABLE = "hstFavoriten";

	// columns for HST_FAVORITEN_TABLE
	private static final String FAV_ID = "_id";
	private static final String FAV_URL_ID = "url";
	private static final String FAV_NAME = "name";

	// DB handlers
	private Context ctx;
	private SQLiteDatabase database;
	/**
	 * Second helper built by open(); the database handle and close() both go through it rather
	 * than through this instance.
	 */
	private DatabaseHandler dbHandler;

	public DatabaseHandler(Context context) {
		// Call constructor of base class
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;
	}

	// Code to be executed if no database is found:
	public void onCreate(SQLiteDatabase db) {
		// _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert; url and name have no
		// uniqueness constraint, so adding the same stop twice stores two rows.
		String createDB = " CREATE TABLE " + HST_FAVORITEN_TABLE + " ( " + FAV_ID + " INTEGER PRIMARY KEY, " + FAV_URL_ID + " TEXT, " + FAV_NAME + " TEXT" + "); ";
		db.execSQL(createDB);
	}

	// This is called if database needs to be upgraded..
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		return;
	}

	public DatabaseHandler open() throws SQLiteException {
		dbHandler = new DatabaseHandler(ctx);
		database = dbHandler.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHandler.close();
	}

	public long addItem(String id, String name) {
		ContentValues setUpVals = createContentValues(id, name);
		// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert reports
		// errors that way.
		return database.insert(HST_FAVORITEN_TABLE, null, setUpVals);
	}

	public boolean fetchItem(String id) {
		// A null column list selects every column; the id is bound as a ? parameter, so quotes in
		// it need no escaping.
		Cursor dbCursor = database.query(HST_FAVORITEN_TABLE, null, FAV_URL_ID + " = ?", new String[] { String.valueOf(id) }, null, null, null);
		dbCursor.moveToFirst();
		// True when at least one row has this url, for example after addItem was called with the
		// same id.
		if (dbCursor.getCount() > 0) {
			dbCursor.close();
			return true;
		} else {
			dbCursor.close();
			return false;
		}
	}

	public List<Stop> fetchAllItems() {
		List<Stop> list = new ArrayList<Stop>();
		Cursor dbCursor = database.query(HST_FAVORITEN_TABLE, null, null, null, null, null, null);
		int iId = dbCursor.getColumnIndex(FAV_URL_ID);
		int iName = dbCursor.getColumnIndex(FAV_NAME);
		for (dbCursor.moveToFirst(); !dbCursor.isAfterLast(); dbCursor.moveToNext()) {
			// Only id and name come from the table; the other three Stop constructor arguments get
			// empty strings.
			list.add(new Stop(dbCursor.getString(iId), dbCursor.getString(iName), "", "", ""));
		}
		dbCursor.close();
		return list;
	}

	public int deleteItem(String id) {
		// Returns how many rows were removed: 0 means no favorite had this url, and duplicate rows
		// for one url are all removed together.
		return database.delete(HST_FAVORITEN_TABLE, FAV_URL_ID + " = ?", new String[] { String.valueOf(id) });
	}

	private ContentValues createContentValues(String id, String name) {
		ContentValues values = new ContentValues();
		values.put(FAV_URL_ID, id);
		values.put(FAV_NAME, name);
		return values;
	}
}
