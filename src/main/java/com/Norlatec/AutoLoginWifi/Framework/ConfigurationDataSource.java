/*
 * Reads and writes boolean settings, stored as 0/1 integers in the config table with one row per
 * id. An instance must be opened before edit or getValue and closed after. The static helpers wrap
 * that sequence for the SERVICE_RUNNING and SYNC_DROPBOX ids.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ConfigurationDataSource {
	private LoginInformationsDatabase _dbHelper;

	private SQLiteDatabase _database;
	
	/**
	 * Column order matters: getValue reads index 1 as the value.
	 */
	private final String[] AllColumns = { LoginInformationsDatabase.COLUMN_ID, LoginInformationsDatabase.COLUMN_VALUE };
	
	public ConfigurationDataSource(Context a_context) {
		_dbHelper = new LoginInformationsDatabase(a_context);
	}

	public void open() throws SQLException {
		_database = _dbHelper.getWritableDatabase();
	}

	public void close() {
		_dbHelper.close();
		// Nulled, so a call after close fails with a NullPointerException instead of using a
		// closed handle.
		_database = null;
	}
	
	public void edit(Integer a_id, Boolean a_value) {
		ContentValues _values = new ContentValues();
		// True is stored as 1 and false as 0; getValue treats any non-zero value as true.
		_values.put(LoginInformationsDatabase.COLUMN_VALUE, a_value ? 1 : 0);
		// An SQL update changes only existing rows, so an id with no config row is not created.
		_database.update(LoginInformationsDatabase.TABLE_CONFIG, _values, LoginInformationsDatabase.COLUMN_ID + " = " + a_id, null );
	}
	
	public Boolean getValue(Integer a_id) {
		Cursor _cursor = _database.query(LoginInformationsDatabase.TABLE_CONFIG, AllColumns, LoginInformationsDatabase.COLUMN_ID + " = " + a_id, null, null, null, null);
		
		_cursor.moveToFirst();
		
		Boolean _result =  _cursor.getInt(1) != 0;
		
		_cursor.close();
		
		return _result;
	}
	
	/**
	 * These ids are the row keys in the config table.
	 */
	public static final Integer SERVICE_RUNNING = 0;
	public static final Integer SYNC_DROPBOX = 1;
	
	public static void setServiceRunning(Context a_context, Boolean a_isRunning) {
		ConfigurationDataSource _source = new ConfigurationDataSource(a_context);
		_source.open();
		_source.edit(ConfigurationDataSource.SERVICE_RUNNING, a_isRunning);
		_source.close();
	}
	
	public static Boolean getSyncDropbox(Context a_context) {
		ConfigurationDataSource _source = new ConfigurationDataSource(a_context);
		_source.open();
		Boolean _isSyncing = _source.getValue(ConfigurationDataSource.SYNC_DROPBOX);
		_source.close();
		return _isSyncing;
	}
	
	public static void setSyncDropbox(Context a_context, Boolean a_isSyncing) {
		ConfigurationDataSource _source = new ConfigurationDataSource(a_context);
		_source.open();
		_source.edit(ConfigurationDataSource.SYNC_DROPBOX, a_isSyncing);
		_source.close();
	}
}
