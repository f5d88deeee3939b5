/*
 * Shows a Dropbox sync checkbox and a backup-settings button, and keeps the checkbox state under
 * SYNC_DROPBOX in ConfigurationDataSource. The constructor restores the saved state and, if sync
 * is on, checks the link at once. Each user toggle inverts and saves the flag, then starts linking
 * when it turns on. Linking either reuses an existing link and calls saveOrLoad, or calls link()
 * with this view as the result listener. A failure or unreadable data rolls the flag back to off,
 * and a registered ISyncDropboxChangedListener is told when sync is active.
 */
package com.Norlatec.AutoLoginWifi.Framework.CustomComponents;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Norlatec.AutoLoginWifi.Framework.ConfigurationDataSource;
import com.Norlatec.AutoLoginWifi.Framework.IOnLinkToDropboxResultListener;
import com.Norlatec.AutoLoginWifi.Framework.LoginInformationsDropbox;
import com.Norlatec.AutoLoginWifi.Framework.R;

public class BackupStatus extends LinearLayout implements IOnLinkToDropboxResultListener,ISyncDropboxChangedListener {
	
	ISyncDropboxChangedListener _syncDropboxChangedListener = null;
	/**
	 * Raised while code itself sets the checkbox, so the change listener skips toggleSyncDropbox;
	 * without it a programmatic setChecked would invert _activated again and save the wrong value.
	 */
	Boolean _initialization = true;
	/**
	 * Mirrors the saved flag; toggleSyncDropbox inverts it rather than reading isChecked, so it
	 * must stay in step with the checkbox.
	 */
	Boolean _activated = false;
	final CheckBox _chkSyncDropbox;
    final Button _btnBackupConfig;
	ConfigurationDataSource _configurationDataSource;
	
	public BackupStatus(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
   		LayoutInflater.from(context).inflate(R.layout.backup_status, this, true);
   		
   		
   		_chkSyncDropbox = (CheckBox)findViewById(R.id.chkSyncDropbox);
   		_btnBackupConfig = (Button)findViewById(R.id.btnBackupConfig);
   		_chkSyncDropbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!_initialization){
					toggleSyncDropbox();
				}
			}
		});
		
		// Load saved data
		_configurationDataSource = new ConfigurationDataSource(context);
		_configurationDataSource.open();
		_activated = _configurationDataSource.getValue(ConfigurationDataSource.SYNC_DROPBOX);
		_configurationDataSource.close();
		
		// Runs while _initialization is still true, so checking the box here does not write the
		// setting back.
		if(_activated){
			_chkSyncDropbox.setChecked(true);
			
			linkToDropboxIfNeeded();
		}
		_initialization = false;
    }
	
	public void setSyncDropboxChangedListener(ISyncDropboxChangedListener listener){
    	_syncDropboxChangedListener = listener;
    }
	
	void toggleSyncDropbox() {
		// Toggle on/off sync dropbox
		_configurationDataSource.open();
		_activated = !_activated;
		_configurationDataSource.edit(ConfigurationDataSource.SYNC_DROPBOX, _activated);
		_configurationDataSource.close();
		
		if(_activated){
			linkToDropboxIfNeeded();
		}
	}
	
	public void linkToDropboxIfNeeded() {
		LoginInformationsDropbox dropboxConnection = new LoginInformationsDropbox(getContext().getApplicationContext());
		
		if(dropboxConnection.isAlreadyLinked()){
			// Update dropbox if needed
			boolean canLoad = dropboxConnection.saveOrLoad(getContext());
			// A false result is treated as corrupt data: going through the cancel path stores
			// false and unchecks the box before the message is shown.
			if(!canLoad){
				// Dropbox corrupted
				onLinkToDropboxResult(Activity.RESULT_CANCELED);
				Toast.makeText(getContext(), R.string.dropbox_corrupted, Toast.LENGTH_SHORT).show();
				
			} else if(_syncDropboxChangedListener != null){
				_syncDropboxChangedListener.onSyncDropboxChanged(_activated);
			}
			
		} else {
			// Link to dropbox
			dropboxConnection.link(this, getContext());
		}
	}

	/**
	 * Result callback for the listener handed to link(). On RESULT_OK it repeats the
	 * already-linked path; on any other code it stores false and unchecks the box with the guard
	 * raised, so toggleSyncDropbox does not turn it back on.
	 */
	@Override
	public void onLinkToDropboxResult(int resultCode) {
		
		if(resultCode == Activity.RESULT_OK){
			LoginInformationsDropbox dropboxConnection = new LoginInformationsDropbox(getContext().getApplicationContext());
			
			boolean canLoad = dropboxConnection.saveOrLoad(getContext()); 
			if(!canLoad){
				// Dropbox corrupted
				onLinkToDropboxResult(Activity.RESULT_CANCELED);
				Toast.makeText(getContext(), R.string.dropbox_corrupted, Toast.LENGTH_SHORT).show();
				
			} else if(_syncDropboxChangedListener != null){
				_syncDropboxChangedListener.onSyncDropboxChanged(_activated);
			}
			
		} else {
			_configurationDataSource.open();
		
			_activated = false;
			_configurationDataSource.edit(ConfigurationDataSource.SYNC_DROPBOX, _activated);
			
			_initialization = true;
			_chkSyncDropbox.setChecked(_activated);
			_initialization = false;
			
			_configurationDataSource.close();
		}
	}

	public void setOnConfigClickListener(View.OnClickListener clickListener){
		_btnBackupConfig.setOnClickListener(clickListener);
	}
	
	/**
	 * Lets another component report that sync stopped; only false is handled, and it unchecks the
	 * box without changing the stored setting.
	 */
	@Override
	public void onSyncDropboxChanged(Boolean sync) {
		if(!sync){
			// Dropbox unlink
			_initialization = true;
			_activated = false;
			_chkSyncDropbox.setChecked(_activated);
			_initialization = false;
		}
	}
}
