/*
 * Receives the activity result code of a Dropbox link request.
 */
package com.Norlatec.AutoLoginWifi.Framework;

public interface IOnLinkToDropboxResultListener {
	void onLinkToDropboxResult( int resultCode );
}
