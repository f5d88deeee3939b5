/*
 * Stand-in for the Dropbox Sync SDK's DbxAccount: an account of the local DbxAccountManager.
 */
package com.dropbox.sync.android;

public class DbxAccount {
	final DbxAccountManager _manager;

	DbxAccount(DbxAccountManager manager) {
		_manager = manager;
	}

	public boolean isLinked() {
		return _manager.hasLinkedAccount();
	}
}
