/*
 * Stores saved logins in the login table through LoginInformationsDatabase. It supports add, edit,
 * remove by id, listing, lookup by start URL or start SSID, and replacing all rows. An instance
 * must be opened before any query and closed after; the static containSSID wraps that sequence.
 * Rows become LoginInformation objects through cursorToLoginInformation, which depends on the
 * order of AllColumns. Lookups lowercase both the column and the argument, so matching ignores
 * ASCII case.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginInformationDataSource {
	private LoginInformationsDatabase _dbHelper;
	private SQLiteDatabase _database;
	
	/**
	 * This order must match the string constructor of LoginInformation, because
	 * cursorToLoginInformation reads indexes 0 to 7.
	 */
	private final String[] AllColumns = { LoginInformationsDatabase.COLUMN_ID, LoginInformationsDatabase.COLUMN_NAME,
			   LoginInformationsDatabase.COLUMN_STARTSSID, LoginInformationsDatabase.COLUMN_STARTURL,
			   LoginInformationsDatabase.COLUMN_URL, LoginInformationsDatabase.COLUMN_POST,
			   LoginInformationsDatabase.COLUMN_USERNAME, LoginInformationsDatabase.COLUMN_PASSWORD };
	
	public LoginInformationDataSource(Context a_context){
		_dbHelper = new LoginInformationsDatabase(a_context);
	}

	public void open() throws SQLException {
		_database = _dbHelper.getWritableDatabase();
	}

	public void close() {
		_dbHelper.close();
		// Nulled, so any call after close fails with a NullPointerException instead of using a
		// closed handle.
		_database = null;
	}
	
	/**
	 * The argument's id is not written, so SQLite assigns a new row id. The row is then read back
	 * so that the returned copy carries that id, and callers should keep the returned object.
	 */
	public LoginInformation add(LoginInformation a_loginInformations) {
		ContentValues values = new ContentValues();
		values.put(LoginInformationsDatabase.COLUMN_NAME, a_loginInformations.Name());
		values.put(LoginInformationsDatabase.COLUMN_STARTSSID, a_loginInformations.StartSSID());
		values.put(LoginInformationsDatabase.COLUMN_STARTURL, a_loginInformations.StartUrl());
		values.put(LoginInformationsDatabase.COLUMN_URL, a_loginInformations.Url());
		values.put(LoginInformationsDatabase.COLUMN_POST, a_loginInformations.Post());
		values.put(LoginInformationsDatabase.COLUMN_USERNAME, a_loginInformations.Username());
		values.put(LoginInformationsDatabase.COLUMN_PASSWORD, a_loginInformations.Password());
		long insertId = _database.insert(LoginInformationsDatabase.TABLE_NAME, null, values);
		Cursor _cursor = _database.query(LoginInformationsDatabase.TABLE_NAME, AllColumns, LoginInformationsDatabase.COLUMN_ID + " = " + insertId, null, null, null, null);
		_cursor.moveToFirst();
		LoginInformation _newInfo = cursorToLoginInformation(_cursor);
		_cursor.close();
		return _newInfo;
	}
	
	/**
	 * Rows are matched only by id; the other fields are ignored.
	 */
	public void remove(LoginInformation a_loginInformations) {
		long id = a_loginInformations.Id();
		_database.delete(LoginInformationsDatabase.TABLE_NAME, LoginInformationsDatabase.COLUMN_ID + " = " + id, null);
	}
	
	/**
	 * Overwrites all seven non-id fields of the row with this id; an id with no row, such as -1,
	 * changes nothing.
	 */
	public void edit(LoginInformation a_loginInformations) {
		ContentValues _values = new ContentValues();
		_values.put(LoginInformationsDatabase.COLUMN_NAME, a_loginInformations.Name());
		_values.put(LoginInformationsDatabase.COLUMN_STARTSSID, a_loginInformations.StartSSID());
		_values.put(LoginInformationsDatabase.COLUMN_STARTURL, a_loginInformations.StartUrl());
		_values.put(LoginInformationsDatabase.COLUMN_URL, a_loginInformations.Url());
		_values.put(LoginInformationsDatabase.COLUMN_POST, a_loginInformations.Post());
		_values.put(LoginInformationsDatabase.COLUMN_USERNAME, a_loginInformations.Username());
		_values.put(LoginInformationsDatabase.COLUMN_PASSWORD, a_loginInformations.Password());
		_database.update(LoginInformationsDatabase.TABLE_NAME, _values, LoginInformationsDatabase.COLUMN_ID + " = " + a_loginInformations.Id(), null );
	}
	
	public List<LoginInformation> getAll() {
		List<LoginInformation> _loginInformationsList = new ArrayList<LoginInformation>();
		
		// Sorted by name. On an empty table the cursor is already after the last row, so the loop
		// is skipped and an empty list is returned.
		Cursor _cursor = _database.query(LoginInformationsDatabase.TABLE_NAME, AllColumns, null, null, null, null, LoginInformationsDatabase.COLUMN_NAME);
	
		_cursor.moveToFirst();
		
		while (!_cursor.isAfterLast()) {
			LoginInformation _loginInformations = cursorToLoginInformation(_cursor);
			_loginInformationsList.add(_loginInformations);
			_cursor.moveToNext();
		}
		
		_cursor.close();
		
		return _loginInformationsList;
	}
	
	public LoginInformation get(final String a_url) {
		final String WHERE = "LOWER(" + LoginInformationsDatabase.COLUMN_STARTURL + ") = ?";
		// The URL is passed as a bound argument, so quotes or other special characters in it need
		// no escaping.
		final String[] ARGS = { a_url.toLowerCase(Locale.US) };
		
		Cursor _cursor = _database.query(LoginInformationsDatabase.TABLE_NAME, 
										AllColumns, 
										WHERE, 
										ARGS, null, null, null );
		
		_cursor.moveToFirst();
		LoginInformation _result;
		// If several rows share a start URL, only the first is returned, and with no ORDER BY that
		// row is not fixed.
		if ( !_cursor.isAfterLast() ) {
			_result = cursorToLoginInformation(_cursor);
		} else {
			_result = null;
		}
		
		_cursor.close();
		
		return _result;
	}
	
	public Boolean containSSID(String ssid) {
		final String WHERE = "LOWER(" + LoginInformationsDatabase.COLUMN_STARTSSID + ") = ?";
		final String[] args = { ssid.toLowerCase(Locale.US) };
		
		Cursor _cursor = _database.query(LoginInformationsDatabase.TABLE_NAME,
						AllColumns,
						WHERE,
						args, null, null, null );
		
		_cursor.moveToFirst();

		// True when at least one row's start SSID equals ssid, ignoring ASCII case.
		Boolean _result = !_cursor.isAfterLast();
		
		_cursor.close();
		return _result;
	}
	
	private LoginInformation cursorToLoginInformation(Cursor a_cursor) {
		return new LoginInformation(
					a_cursor.getInt(0), 
					a_cursor.getString(1),
					a_cursor.getString(2),
					a_cursor.getString(3),
					a_cursor.getString(4),
					a_cursor.getString(5),
					a_cursor.getString(6),
					a_cursor.getString(7));
	}
	
	/**
	 * Opens and closes its own connection, for callers that have only a Context.
	 */
	public static Boolean containSSID(Context a_context, String a_ssid) {
		LoginInformationDataSource _source = new LoginInformationDataSource(a_context);
		_source.open();
		Boolean _result = _source.containSSID(a_ssid);
		_source.close();
		return _result;
	}

	/**
	 * Replaces every row with the list in one transaction. If a step throws, endTransaction runs
	 * without setTransactionSuccessful, so the change is rolled back and the old rows stay. Ids
	 * are written explicitly, so restored entries keep theirs, and an empty list leaves the table
	 * empty.
	 */
	public void resetTo(List<LoginInformation> infos) {
		_database.beginTransaction();
		try {
			_database.delete(LoginInformationsDatabase.TABLE_NAME, null, null);
			
			// One ContentValues is reused for all rows. Each pass puts all eight keys, so no value
			// carries over from the previous entry.
			ContentValues _values = new ContentValues();
			for(LoginInformation _info : infos) {
				_values.put(LoginInformationsDatabase.COLUMN_ID, _info.Id());
				_values.put(LoginInformationsDatabase.COLUMN_NAME, _info.Name());
				_values.put(LoginInformationsDatabase.COLUMN_STARTSSID, _info.StartSSID());
				_values.put(LoginInformationsDatabase.COLUMN_STARTURL, _info.StartUrl());
				_values.put(LoginInformationsDatabase.COLUMN_URL, _info.Url());
				_values.put(LoginInformationsDatabase.COLUMN_POST, _info.Post());
				_values.put(LoginInformationsDatabase.COLUMN_USERNAME, _info.Username());
				_values.put(LoginInformationsDatabase.COLUMN_PASSWORD, _info.Password());
				_database.insert(LoginInformationsDatabase.TABLE_NAME, null, _values);
			}
			
			_database.setTransactionSuccessful();
		} finally {
			_database.endTransaction();
		}
	}
}
