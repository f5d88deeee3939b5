/*
 * Lets components start Dropbox linking through the host activity and receive its result code.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import com.dropbox.sync.android.DbxAccountManager;

public interface IDropboxActivity {
	void linkToDropbox( DbxAccountManager _dbxAcctMgr );
	
	void setOnLinkToDropboxResult( IOnLinkToDropboxResultListener listener );
}
