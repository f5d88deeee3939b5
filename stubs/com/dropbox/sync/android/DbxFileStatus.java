/*
 * Stand-in for the Dropbox Sync SDK's DbxFileStatus.
 */
package com.dropbox.sync.android;

public class DbxFileStatus {
	public final boolean isLatest;

	DbxFileStatus(boolean latest) {
		isLatest = latest;
	}
}
