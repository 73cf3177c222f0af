// Stand-in for the help-desk SDK (not served here): the SDK's local state for one context: its
// knowledge base (categories, folders, articles) and the user's tickets, in a local SQLite store
// that the SDK's sync with the help-desk server fills. There is no help-desk server here, so the
// store holds only what was put in it.
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.Loader;

public class MobihelpStore {
	private static Store sStore;
	private final Context context;

	public MobihelpStore(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The SDK's local store; its sync writes the server's answers here. */
	public synchronized SQLiteDatabase db() {
		if (sStore == null || sStore.app != context) {
			sStore = new Store(context);
		}
		return sStore.getWritableDatabase();
	}

	/** Whether the user has conversations (tickets) with the help desk. */
	public boolean hasTickets() {
		Cursor c = db().rawQuery("SELECT count(*) FROM tickets", null);
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/** Whether the help desk asks for an app upgrade first: only its server can, so never here. */
	public boolean isAppUpgradeRequired() {
		return false;
	}

	/** The device registration id the help-desk server hands out; null until registered. */
	public String getDeviceId() {
		return context.getSharedPreferences("mobihelp", Context.MODE_PRIVATE).getString("device_id", null);
	}

	/** Loads the rows of one query on the store. */
	public static class QueryLoader extends Loader<Cursor> {
		private final String sql;
		private final String[] args;

		public QueryLoader(Context context, String sql, String... args) {
			super(context);
			this.sql = sql;
			this.args = args;
		}

		@Override
		protected void onStartLoading() {
			deliverResult(new MobihelpStore(getContext()).db().rawQuery(sql, args));
		}
	}

	static class Store extends SQLiteOpenHelper {
		final Context app;

		Store(Context app) {
			super(app, "mobihelp.db", null, 1);
			this.app = app;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY, name TEXT)");
			db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY, category_id INTEGER, name TEXT)");
			db.execSQL("CREATE TABLE articles (_id INTEGER PRIMARY KEY, folder_id INTEGER, title TEXT, description TEXT)");
			db.execSQL("CREATE TABLE tickets (_id INTEGER PRIMARY KEY, description TEXT, updated_at TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
