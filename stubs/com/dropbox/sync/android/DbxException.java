/*
 * Stand-in for the Dropbox Sync SDK's DbxException and the two kinds the app catches.
 */
package com.dropbox.sync.android;

import java.io.IOException;

public class DbxException extends IOException {
	private static final long serialVersionUID = 1L;

	public DbxException(String message) {
		super(message);
	}

	public static class Unauthorized extends DbxException {
		private static final long serialVersionUID = 1L;

		public Unauthorized(String message) {
			super(message);
		}
	}

	public static class NotFound extends DbxException {
		private static final long serialVersionUID = 1L;

		public NotFound(String message) {
			super(message);
		}
	}
}
