/*
 * Stand-in for the Dropbox Sync SDK's DbxAccountManager (no registry serves the SDK). The linked
 * state is kept in the application's preferences. Dropbox's sign-in is not rebuilt: startLink marks
 * the account linked and starts the link screen for result, which the host answers.
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class DbxAccountManager {
	public static final String ACTION_LINK = "com.dropbox.sync.android.LINK";
	private static final String PREFERENCES = "dropbox";
	private static final String LINKED = "linked";

	final Context _context;

	private DbxAccountManager(Context context) {
		_context = context;
	}

	public static DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
		return new DbxAccountManager(context.getApplicationContext());
	}

	public boolean hasLinkedAccount() {
		return preferences().getBoolean(LINKED, false);
	}

	/**
	 * The linked account, or null while unlinked.
	 */
	public DbxAccount getLinkedAccount() {
		return hasLinkedAccount() ? new DbxAccount(this) : null;
	}

	public void unlink() {
		preferences().edit().putBoolean(LINKED, false).commit();
	}

	public void startLink(Activity activity, int requestCode) {
		preferences().edit().putBoolean(LINKED, true).commit();
		activity.startActivityForResult(new Intent(ACTION_LINK), requestCode);
	}

	private SharedPreferences preferences() {
		return _context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
