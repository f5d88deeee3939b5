/*
 * Shows a three-item menu of backup actions, where positions 0, 1 and 2 unlink Dropbox, write
 * entries to the backup file and read them back. The caller sets a listener before showing the
 * dialog, and that listener is told when unlinking turns sync off; the activity passes its backup
 * view. A successful load replaces the stored entries and recreates the activity.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.Norlatec.AutoLoginWifi.Framework.CustomComponents.ISyncDropboxChangedListener;
import com.dropbox.sync.android.DbxAccountManager;

public class BackupConfigDialog extends DialogFragment {
	
	/**
	 * Null if none was registered; unlinking still stores the setting.
	 */
	ISyncDropboxChangedListener _syncDropboxChangedListener = null;
	
	public void setSyncDropboxChangedListener( ISyncDropboxChangedListener listener ) {
		_syncDropboxChangedListener = listener;
	}
		
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(R.string.backup_config_title)
	           .setItems(R.array.backup_config_options, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	            	   // Positions follow the order of backup_config_options, so reordering that
	            	   // array means changing these cases too.
	            	   switch( which ) {
	            	   case 0:
	            		   disconnectFromDropbox();
	            		   break;
	            	   case 1:
	            		   saveToFile();
	            		   break;
	            	   case 2:
	            		   loadFromFile();
	            		   break;
	            	   }
	           }
	    });
	    return builder.create();
	}
	
	public void disconnectFromDropbox() {
		final String APP_KEY = "YOUR_APP_KEY";
		final String APP_SECRET = "YOUR_APP_SECRET";
		
    	// Uses the dialog's context, so this needs the dialog to exist, as it does during an item
    	// click.
    	Context _context = getDialog().getContext();
    	DbxAccountManager _dbxAcctMgr = DbxAccountManager.getInstance(_context.getApplicationContext(), APP_KEY, APP_SECRET);
		// Nothing happens if no account is linked, and the listener is not called.
		if( _dbxAcctMgr.hasLinkedAccount() ) {
			_dbxAcctMgr.unlink();
			// The setting is stored before the listener is told.
			ConfigurationDataSource.setSyncDropbox(_context, false);
			if( _syncDropboxChangedListener != null )
				_syncDropboxChangedListener.onSyncDropboxChanged(false);
		}
	}
	
	/**
	 * Writes the stored list to the backup file.
	 */
	public void saveToFile() {
		Context _context = getActivity();
		// The helper is built on the application context, while save gets the activity context.
		new LoginInformationsDropbox(_context.getApplicationContext()).save(_context);
	}
	
	/**
	 * Replaces the stored list with the backup file's and recreates the activity, so its list
	 * shows them. The menu is dismissed first, so the new activity doesn't show it again.
	 */
	public void loadFromFile() {
		Activity _activity = getActivity();
		// On a false return, a toast reports the file as corrupted and the activity is not
		// recreated.
		if( new LoginInformationsDropbox(_activity.getApplicationContext()).load(_activity) ) {
			dismiss();
			_activity.recreate();
		}
		else
			Toast.makeText(_activity, R.string.dropbox_corrupted, Toast.LENGTH_SHORT).show();
	}
}
