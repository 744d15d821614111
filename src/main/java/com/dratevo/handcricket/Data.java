/*
 * Stores and reads a best-innings record of runs, balls and wickets in the SQLite table
 * BestInnings. DbHelper creates the table. open must be called before any read or write, and close
 * after. updateEntry rewrites only the row with _id 1. getField and getData read whichever row the
 * query returns first.
 */
package com.dratevo.handcricket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.app.ActionBarActivity;

public class Data extends ActionBarActivity {
	public static final String KEY_RUNS = "runs";
	public static final String KEY_BALLS = "balls";
	public static final String KEY_WICKETS = "wickets";
	public static final String KEY_ROWID = "_id";

	private static final String DATABASE_TABLE = "BestInnings";
	private static final String DATABASE_NAME = "Cricket";
	private static final int DATABASE_VERSION = 1;

	private final Context ourContext;
	private DbHelper ourHelper;
	private SQLiteDatabase ourDb;

	public Data() {
		ourContext = getApplicationContext();
	}

	/**
	 * Keeps the given context for DbHelper when open is called.
	 */
	public Data(Context c) {
		ourContext = c;
	}

	public Data open() throws SQLException {
		ourHelper = new DbHelper(ourContext);
		ourDb = ourHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		ourHelper.close();
	}

	public long updateEntry(int runs, int balls, int wickets) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_RUNS, runs);
		cv.put(KEY_BALLS, balls);
		cv.put(KEY_WICKETS, wickets);
		// Only the row with _id 1 changes. The call returns the number of rows updated, which is 0
		// if that row has not been created yet.
		return ourDb.update(DATABASE_TABLE, cv, "_id=1", null);
	}

	public long createEntry(int runs, int balls, int wickets) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_RUNS, runs);
		cv.put(KEY_BALLS, balls);
		cv.put(KEY_WICKETS, wickets);
		// Returns the new row id, or -1 if the insert fails.
		return ourDb.insert(DATABASE_TABLE, null, cv);
	}

	/**
	 * Field 1 returns runs, 2 returns balls and 3 returns wickets, by position in columns, where
	 * index 0 is _id. Any other value returns 0. The first row must exist for the read to succeed.
	 */
	public int getField(int field) {
		int result = 0;
		String[] columns = new String[] { KEY_ROWID, KEY_RUNS, KEY_BALLS,
				KEY_WICKETS };
		Cursor c = ourDb.query(DATABASE_TABLE, columns, null, null, null, null,
				null);
		c.moveToFirst();

		switch (field) {
		case 1:
			result = Integer.parseInt(c.getString(1));
			break;

		case 2:
			result = Integer.parseInt(c.getString(2));
			break;

		case 3:
			result = Integer.parseInt(c.getString(3));
			break;
		}
		c.close();

		return result;

	}

	public String getData() {
		String result;

		String[] columns = new String[] { KEY_ROWID, KEY_RUNS, KEY_BALLS,
				KEY_WICKETS };
		Cursor c = ourDb.query(DATABASE_TABLE, columns, null, null, null, null,
				null);
		c.moveToFirst();
		int iRuns = c.getColumnIndex(KEY_RUNS);
		int iBalls = c.getColumnIndex(KEY_BALLS);
		int iWickets = c.getColumnIndex(KEY_WICKETS);

		// "move" is singular only for exactly one ball. For example, 34 runs, 2 wickets and 12
		// balls give "34/2 in 12 moves".
		if (c.getInt(iBalls) == 1) {
			result = c.getString(iRuns) + "/" + c.getString(iWickets) + " in "
					+ c.getString(iBalls) + " move";
		} else {
			result = c.getString(iRuns) + "/" + c.getString(iWickets) + " in "
					+ c.getString(iBalls) + " moves";

		}
		c.close();
		return result;

	}

	private static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + KEY_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_RUNS
					+ " INTEGER NOT NULL, " + KEY_BALLS
					+ " INTEGER NOT NULL, " + KEY_WICKETS + " INTEGER NOT NULL);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change drops the table, so the stored record is lost and the table is
			// rebuilt empty.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);

		}
	}

}
