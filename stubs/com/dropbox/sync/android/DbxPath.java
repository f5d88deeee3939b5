/*
 * Stand-in for the Dropbox Sync SDK's DbxPath: a path below the account's root.
 */
package com.dropbox.sync.android;

public class DbxPath {
	private final String _path;

	public DbxPath(String path) {
		_path = path.startsWith("/") ? path.substring(1) : path;
	}

	@Override
	public String toString() {
		return _path;
	}
}
