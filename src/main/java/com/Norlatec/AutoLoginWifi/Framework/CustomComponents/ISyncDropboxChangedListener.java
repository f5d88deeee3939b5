/*
 * Notification that Dropbox sync was switched on or off.
 */
package com.Norlatec.AutoLoginWifi.Framework.CustomComponents;

public interface ISyncDropboxChangedListener {
	public void onSyncDropboxChanged(Boolean sync);
}
