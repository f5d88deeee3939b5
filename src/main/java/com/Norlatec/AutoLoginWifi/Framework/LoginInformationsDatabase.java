/*
 * Defines the SQLite schema for saved login connections and for an id-keyed integer settings
 * table, stored in autologinwifi.db at schema version 2. SQLiteOpenHelper calls onCreate when the
 * file has no schema yet and onUpgrade when the stored version is lower than DATABASE_VERSION. The
 * column and table names are public constants so that queries elsewhere use the same spelling as
 * the create statements.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LoginInformationsDatabase extends SQLiteOpenHelper {
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_STARTSSID = "startssid";
	public static final String COLUMN_STARTURL = "starturl";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_POST = "post";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_PASSWORD = "password";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_VALUE = "value";

	public static final String TABLE_NAME = "LoginInformations";
	public static final String TABLE_CONFIG = "Configuration";

	/**
	 * Connection rows get an autoincrement id, and every other column is not-null text, so SQLite
	 * rejects a row with any of those fields null.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_NAME
			+ "( "
			+ COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_NAME
			+ " text not null,"
			+ COLUMN_STARTSSID
			+ " text not null,"
			+ COLUMN_STARTURL
			+ " text not null,"
			+ COLUMN_URL
			+ " text not null,"
			+ COLUMN_POST
			+ " text not null,"
			+ COLUMN_USERNAME
			+ " text not null,"
			+ COLUMN_PASSWORD
			+ " text not null"
			+ ");";

	/**
	 * Configuration ids are supplied by the caller rather than generated, so each setting sits
	 * under a fixed key such as SERVICE_RUNNING. Values are integers, and booleans are stored as 0
	 * or 1.
	 */
	private static final String DATABASE_CREATE_CONFIG = "create table "
			+ TABLE_CONFIG
			+ "( "
			+ COLUMN_ID
			+ " integer primary key, "
			+ COLUMN_VALUE
			+ " integer not null"
			+ ");";

	private static final String DATABASE_NAME = "autologinwifi.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions the
	 * next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 2;

	public LoginInformationsDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates both tables and seeds the SERVICE_RUNNING and SYNC_DROPBOX Configuration rows; false
	 * is stored as 0 in the integer value column.
	 */
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_CONFIG);

		{
			// Each seed row is built in its own block, so the two ContentValues objects stay
			// separate while reusing the same variable name.
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, ConfigurationDataSource.SERVICE_RUNNING);
			values.put(COLUMN_VALUE, false);
			database.insert(TABLE_CONFIG, null, values);
		}
				
		{
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, ConfigurationDataSource.SYNC_DROPBOX);
			values.put(COLUMN_VALUE, false);
			database.insert(TABLE_CONFIG, null, values);
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(LoginInformationsDatabase.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion);
		// From version 1 only the SYNC_DROPBOX row is added, so saved connections survive. This
		// relies on the Configuration table already existing, since insert returns -1 otherwise.
		if (oldVersion == 1) {
			{
				ContentValues values = new ContentValues();
				values.put(COLUMN_ID, ConfigurationDataSource.SYNC_DROPBOX);
				values.put(COLUMN_VALUE, false);
				db.insert(TABLE_CONFIG, null, values);
			}
		} else {
			// Any old version other than 1 discards all saved connections and settings. onCreate
			// then rebuilds both tables with the default settings rows.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
			onCreate(db);
		}

	}

}
