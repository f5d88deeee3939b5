/*
 * Stand-in for the Dropbox Sync SDK's DbxFile: reads and writes a local file as UTF-8 text.
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

public class DbxFile {
	private final File _file;

	DbxFile(File file) {
		_file = file;
	}

	/**
	 * A local file is always the latest version.
	 */
	public DbxFileStatus getNewerStatus() throws DbxException {
		return new DbxFileStatus(true);
	}

	public void update() throws DbxException {
	}

	public String readString() throws IOException {
		InputStream _in = new FileInputStream(_file);
		try {
			ByteArrayOutputStream _out = new ByteArrayOutputStream();
			byte[] _buffer = new byte[4096];
			int _read;
			while ((_read = _in.read(_buffer)) != -1)
				_out.write(_buffer, 0, _read);
			return _out.toString("UTF-8");
		} finally {
			_in.close();
		}
	}

	public void writeString(String contents) throws IOException {
		OutputStream _out = new FileOutputStream(_file);
		try {
			_out.write(contents.getBytes("UTF-8"));
		} finally {
			_out.close();
		}
	}

	public void close() {
	}
}
