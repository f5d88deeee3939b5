/*
 * Stand-in for the Dropbox Sync SDK's DbxAccount: an account of the local DbxAccountManager.
 */
package com.dropbox.sync.android;

import android.content.Context;

public class DbxAccount {
	final DbxAccountManager _manager;
	final Context _context;

	DbxAccount(DbxAccountManager manager, Context context) {
		_manager = manager;
		_context = context;
	}

	public boolean isLinked() {
		return _manager.hasLinkedAccount();
	}
}
