/*
 * Main screen: it holds three custom views for the saved logins, the service status and the backup
 * status, and feeds results from child activities back into them. Add and edit both use
 * startActivityForResult with request codes 1 and 2. onActivityResult parses the returned
 * "loginInformation" string and passes it to the connections view. For Dropbox linking, a caller
 * registers a listener, linkToDropbox starts the link with code 50, and the result code is
 * forwarded to that listener. checkDemoMode runs at creation and after every result, so the ad
 * banner and market button always follow AutoLoginWifiHelper's demo flag.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Norlatec.AutoLoginWifi.Framework.CustomComponents.BackupStatus;
import com.Norlatec.AutoLoginWifi.Framework.CustomComponents.ConnectionsInformations;
import com.Norlatec.AutoLoginWifi.Framework.CustomComponents.ServiceStatus;
import com.dropbox.sync.android.DbxAccountManager;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AutoLoginWifiActivity extends FragmentActivity implements IDropboxActivity {	
	/**
	 * Passed to startLink and checked before the add and edit codes in onActivityResult, so it
	 * must differ from 1 and 2.
	 */
	static final int REQUEST_LINK_TO_DROPBOX = 50;
	
	ConnectionsInformations _connectionsInformations;
	ServiceStatus _serviceStatus;
	BackupStatus _backupStatus;
	/**
	 * Set only through setOnLinkToDropboxResult; while null, link results are dropped.
	 */
	IOnLinkToDropboxResultListener _linkToDropboxResultListener;
	
	/**
	 * Created by checkDemoMode in demo mode and destroyed and nulled outside it, so null means no
	 * banner is in _frmAds.
	 */
	AdView _adView;
	Button _btnMarket;
	LinearLayout _frmAds;
	
	/** Appelé lorsque l'activité est lancé pour la première fois */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        _linkToDropboxResultListener = null;
        
        _adView = null;
        
        _connectionsInformations = (ConnectionsInformations) findViewById(R.id.ciConnectionsInformations);
        _serviceStatus = (ServiceStatus) findViewById(R.id.ssServiceStatus);
        _backupStatus = (BackupStatus) findViewById(R.id.bsBackupStatus);
        _btnMarket = (Button) findViewById(R.id.btnMarket);
        _frmAds = (LinearLayout) findViewById(R.id.frmAds);
                
		// The connections view becomes the listener for the backup view's Dropbox sync changes.
		_backupStatus.setSyncDropboxChangedListener(_connectionsInformations);
		
		//Add button
		_connectionsInformations.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent _intent = new Intent(v.getContext(),  WizardAddConnection.class);
		        // Request code 1 marks an add; onActivityResult appends the returned entry.
		        startActivityForResult(_intent, 1);
            }
        });
		
		//Edit longpress click on a loginInformation
		_connectionsInformations.setOnLoginInformationLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long-pressed checkbox's tag holds its separator, and the separator's own tag
				// holds the LoginInformation. Both casts depend on this tagging.
				View _separator = (View) v.getTag();
				LoginInformation _loginInfos = (LoginInformation) _separator.getTag();
				Intent _intent = new Intent(v.getContext(),  EditLoginInformationActivity.class);
				_intent.putExtra("loginInformation", _loginInfos.toString());
				// Request code 2 marks an edit, and the whole entry, id included, travels as its
				// toString form. Returning false reports the long press as not consumed.
				startActivityForResult(_intent, 2);
				return false;
			}
		});
		
		//Config click on "backup"
		_backupStatus.setOnConfigClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackupConfigDialog _backupConfigDialog = new BackupConfigDialog();
				// The backup view listens to the dialog, so unlinking Dropbox there updates the
				// status it shows.
				_backupConfigDialog.setSyncDropboxChangedListener(_backupStatus);
				_backupConfigDialog.show(getSupportFragmentManager(), "dialog");
			}
		});
		
		checkDemoMode();
    }
    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Runs before dispatch, for every request code and result, so a demo-state change made in
		// a child activity shows on return.
		checkDemoMode();

		if (requestCode == REQUEST_LINK_TO_DROPBOX) {
			if( _linkToDropboxResultListener != null )
				_linkToDropboxResultListener.onLinkToDropboxResult(resultCode);
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// FromString reads fields by position, so the extra must be in the form toString
				// writes.
				LoginInformation _loginInformations = LoginInformation.FromString(data.getStringExtra("loginInformation"));
				_connectionsInformations.addLoginInformation(_loginInformations);
			break;
			case 2:
				LoginInformation _editedLoginInformations = LoginInformation.FromString(data.getStringExtra("loginInformation"));
				// The returned entry keeps the id that EditLoginInformationActivity read from the
				// original.
				_connectionsInformations.editLoginInformation(_editedLoginInformations);
			break;
			}
		}
	}
	
	protected void onDestroy() {
		// Null outside demo mode, so nothing is destroyed then.
		if( _adView != null )
			_adView.destroy();
		super.onDestroy();
	}
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the service view, and super still handles the key.
			_serviceStatus.toggle();
		}
		return super.onKeyDown(keyCode, event);
	};
	
	/**
	 * In demo mode it marks the connections view, creates the banner only once, loads a new ad
	 * request on every call and shows the market button. Otherwise it destroys the banner, empties
	 * the ad frame, hides the button and clears the view's demo state.
	 */
	private void checkDemoMode() {
		if( AutoLoginWifiHelper.isInDemoMode() ) {
			_connectionsInformations.isDemoMode(true);
	
			// Checked again after each result: the banner already shown is kept, not doubled.
			if( _adView == null ) {
				_adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
				_frmAds.addView(_adView);
			}

			// A new request is built on each call, so each returning result reloads the banner.
			AdRequest request = new AdRequest();
			request.addTestDevice(AdRequest.TEST_EMULATOR);
			request.addTestDevice("YOUR_TEST_DEVICE_ID");
			_adView.loadAd(request);
			
			_btnMarket.setVisibility(View.VISIBLE);
			_btnMarket.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.Norlatec.AutoLoginWifiFull"));
					startActivity(intent);
				}
			});
		}
		else {
			if( _adView != null ) {
				_adView.destroy();
				_adView = null;
			}
			// Removes the destroyed banner from the layout, along with any other child of the
			// frame.
			_frmAds.removeAllViews();
			
			_btnMarket.setVisibility(View.GONE);
			_connectionsInformations.isDemoMode(false);	
		}
	}

	@Override
	public void linkToDropbox(DbxAccountManager _dbxAcctMgr) {
		// The result comes back in onActivityResult under REQUEST_LINK_TO_DROPBOX.
		_dbxAcctMgr.startLink(this, REQUEST_LINK_TO_DROPBOX);
	}

	@Override
	public void setOnLinkToDropboxResult( IOnLinkToDropboxResultListener listener ) {
		// Only one listener is kept; a later call replaces the earlier one.
		_linkToDropboxResultListener = listener;
	}
}
