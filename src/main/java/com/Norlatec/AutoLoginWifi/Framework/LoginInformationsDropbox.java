/*
 * Mirrors the local connection list to a single connections.xml file in the linked Dropbox
 * account, using the Dropbox Sync API. save reads every row from LoginInformationDataSource and
 * uploads it as XML built by LoginInformationsLocal.toXML. load parses that file back and replaces
 * the local rows through resetTo. saveOrLoad picks the direction: an existing remote file wins
 * over local data, and otherwise local data is uploaded. Linking an account is handed to the
 * calling activity, which must implement IDropboxActivity.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.content.Context;
import android.database.SQLException;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

import java.io.IOException;
import java.util.List;

public class LoginInformationsDropbox {

	private static String DROPBOX_FILE = "connections.xml";

	private Context _context;
	private DbxAccountManager _dbxAcctMgr;

	public LoginInformationsDropbox(Context context) {
		_context = context;
		_dbxAcctMgr = DbxAccountManager.getInstance(_context,
				"YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
	}

	public Boolean isAlreadyLinked() {
		return _dbxAcctMgr.hasLinkedAccount();
	}

	/**
	 * The activity argument is cast to IDropboxActivity, so any other Context throws
	 * ClassCastException. The listener is registered before linking starts so that it can receive
	 * the result.
	 */
	public void link(IOnLinkToDropboxResultListener linkListener,
			Context activity) {
		((IDropboxActivity) activity).setOnLinkToDropboxResult(linkListener);
		((IDropboxActivity) activity).linkToDropbox(_dbxAcctMgr);
	}

	public Boolean isFileAlreadyExist() {
		DbxFileSystem dbxFs;
		try {
			// Without a linked account forAccount throws Unauthorized, and this is reported as no
			// file.
			dbxFs = DbxFileSystem.forAccount(_dbxAcctMgr.getLinkedAccount());
		} catch (DbxException.Unauthorized e) {
			return false;
		}
		DbxPath dropboxPath = new DbxPath(DROPBOX_FILE);
		DbxFile dropboxFile = null;
		Boolean fileExist = false;

		try {
			fileExist = dbxFs.exists(dropboxPath);
			if (fileExist) {
				dropboxFile = dbxFs.open(dropboxPath);

				// When a newer remote version is pending, it is pulled in and existence is checked
				// again against the updated state.
				if (!dropboxFile.getNewerStatus().isLatest) {
					dropboxFile.update();
					fileExist = dbxFs.exists(dropboxPath);
				}
			}
		} catch (DbxException.NotFound e) {
			fileExist = false;
		} catch (DbxException e) {
			fileExist = false;
		} finally {
			// Closing in finally releases the opened file whether or not the check threw.
			if (dropboxFile != null) {
				dropboxFile.close();
			}
		}
		return fileExist;
	}

	public void saveAll(List<LoginInformation> loginInformations) {
		DbxFileSystem dbxFs;
		try {
			dbxFs = DbxFileSystem.forAccount(_dbxAcctMgr.getLinkedAccount());
		} catch (DbxException.Unauthorized e) {
			return;
		}
		DbxPath dropboxPath = new DbxPath(DROPBOX_FILE);
		DbxFile dropboxFile = null;
		try {
			// The file is created on the first upload; later uploads open and overwrite the
			// existing one.
			if (!dbxFs.exists(dropboxPath)) {
				dropboxFile = dbxFs.create(dropboxPath);
			} else {
				dropboxFile = dbxFs.open(dropboxPath);
			}
		} catch (DbxException e) {
			return;
		}

		try {
			dropboxFile.writeString(LoginInformationsLocal.toXML(_context,
					loginInformations));
		} catch (IOException e) {
		} finally {
			dropboxFile.close();
		}
	}

	/**
	 * Returns null when no account is linked, the file is missing, it can't be opened or read, or
	 * parsing fails. An empty list means a readable file with no connections.
	 */
	public List<LoginInformation> loadAll() {
		DbxFileSystem dbxFs;
		try {
			dbxFs = DbxFileSystem.forAccount(_dbxAcctMgr.getLinkedAccount());
		} catch (DbxException.Unauthorized e) {
			return null;
		}
		DbxPath dropboxPath = new DbxPath(DROPBOX_FILE);
		DbxFile dropboxFile = null;
		try {
			if (!dbxFs.exists(dropboxPath)) {
				return null;
			} else {
				dropboxFile = dbxFs.open(dropboxPath);
			}

		} catch (DbxException e) {
			return null;
		}
		try {
			return LoginInformationsLocal.fromXML(_context, dropboxFile.readString());
		} catch (IOException e) {
		} finally {
			dropboxFile.close();
		}

		return null;
	}

	public void save(Context context) {
		// The data source stays open only long enough to read every row and is closed before the
		// upload begins.
		LoginInformationDataSource ds = new LoginInformationDataSource(context);
		ds.open();
		List<LoginInformation> loginInformations = ds.getAll();
		ds.close();
		saveAll(loginInformations);
	}

	/**
	 * Returns false when the remote file yields no list or when resetTo throws SQLException. Local
	 * rows are touched only when parsing succeeded.
	 */
	public Boolean load(Context context) {
		Boolean returnValue = true;
		List<LoginInformation> loginInformations = loadAll();
		if (loginInformations != null) {
			LoginInformationDataSource ds = new LoginInformationDataSource(
					context);
			ds.open();

			try {
				ds.resetTo(loginInformations);
			} catch (SQLException e) {
				returnValue = false;
			}

			ds.close();
		} else {
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Only the load branch can report failure; the save branch always returns true.
	 */
	public Boolean saveOrLoad(Context context) {
		Boolean returnValue = true;
		if (isFileAlreadyExist()) {
			returnValue = load(context);
		} else {
			save(context);
		}
		return returnValue;

	}
}
