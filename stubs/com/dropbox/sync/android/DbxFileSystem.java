/*
 * Stand-in for the Dropbox Sync SDK's DbxFileSystem: the account's files are real files in the
 * "dropbox" folder of the application's files directory.
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.IOException;

public class DbxFileSystem {
	private final File _root;

	private DbxFileSystem(File root) {
		_root = root;
	}

	public static DbxFileSystem forAccount(DbxAccount account) throws DbxException.Unauthorized {
		if (account == null || !account.isLinked())
			throw new DbxException.Unauthorized("No linked Dropbox account");
		// Nothing here contacts Dropbox or syncs, unlike the Sync SDK, which keeps the account's
		// files synced with Dropbox.
		return new DbxFileSystem(new File(account._manager._context.getFilesDir(), "dropbox"));
	}

	public boolean exists(DbxPath path) throws DbxException {
		return file(path).exists();
	}

	public DbxFile open(DbxPath path) throws DbxException {
		File _file = file(path);
		if (!_file.isFile())
			throw new DbxException.NotFound("No file at " + path);
		return new DbxFile(_file);
	}

	public DbxFile create(DbxPath path) throws DbxException {
		File _file = file(path);
		try {
			_file.getParentFile().mkdirs();
			if (!_file.createNewFile())
				throw new DbxException("A file already exists at " + path);
		} catch (IOException e) {
			throw new DbxException("Cannot create " + path + ": " + e.getMessage());
		}
		return new DbxFile(_file);
	}

	private File file(DbxPath path) {
		return new File(_root, path.toString());
	}
}
