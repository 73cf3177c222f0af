/*
 * Each nested class runs one CREATE TABLE IF NOT EXISTS, so calling setup on a database that
 * already has the table changes nothing. A column added to one of these statements therefore never
 * reaches a table that already exists.
 */
package com.belrolia.batrsaver.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Create statements for the profile, control, log, account and app tables that DbHelper
 * queries.
 */
public class Tables {

	public static class PROFILE {
		/** DbHelper.cursor2Profile reads these by position: type, lock, id. */
		public static final String[] COLUMNS = new String[] { "_type", "lock", "_id" };

		public static void setup(SQLiteDatabase db) {
			// AUTOINCREMENT stops SQLite from handing out the ids of deleted rows again.
			db.execSQL("CREATE TABLE IF NOT EXISTS ProfileTbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, _type INTEGER, lock INTEGER)");
		}
	}

	public static class CONTROL {
		public static void setup(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS ControlTbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, duration INTEGER,"
					+ " frequence INTEGER, night_enable INTEGER, name TEXT, network INTEGER, trigger_key INTEGER, flags INTEGER,"
					+ " profile_type INTEGER, adaptive_period INTEGER)");
		}
	}

	public static class LOG_EVENT {
		public static void setup(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS LogSave (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_type INTEGER,"
					+ " event_type_status INTEGER, detail TEXT, _time INTEGER)");
		}
	}

	public static class ACCOUNT {
		public static void setup(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS AccountTbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, profile_type INTEGER,"
					+ " control_type INTEGER, name TEXT, _type TEXT)");
		}
	}

	public static class APP {
		public static void setup(SQLiteDatabase db) {
			// A row inserted with only pkg gets detail 0.
			db.execSQL("CREATE TABLE IF NOT EXISTS AppTbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, detail INTEGER DEFAULT 0)");
		}
	}
}
