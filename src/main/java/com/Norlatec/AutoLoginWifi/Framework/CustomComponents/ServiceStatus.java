/*
 * Collapsible panel showing whether the auto-login service is on, with a checkbox to switch it and
 * a bar button that shows or hides the switch. The on/off state is stored under SERVICE_RUNNING.
 * The constructor restores it, and each later user toggle inverts and saves it and starts an
 * auto-login when turned on. The checkbox text and the bar's color and label follow the checkbox
 * on every change.
 */
package com.Norlatec.AutoLoginWifi.Framework.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.Norlatec.AutoLoginWifi.Framework.AutoLoginWifiHelper;
import com.Norlatec.AutoLoginWifi.Framework.ConfigurationDataSource;
import com.Norlatec.AutoLoginWifi.Framework.R;

public class ServiceStatus extends LinearLayout {

	/**
	 * _collapsed starts true and is inverted by each bar click; the frame's first visibility comes
	 * from the layout. _activated mirrors the saved flag and is inverted, not read from the
	 * checkbox.
	 */
	Boolean _collapsed = true, _activated = false, _initialization = true;
	final CheckBox _chkStatusChange;
    final Button _btnStatusBar;
    final FrameLayout _frmStatusChange;
    ConfigurationDataSource _configurationDataSource;
 
	public ServiceStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        
   		LayoutInflater.from(context).inflate(R.layout.service_status, this, true);
   		if(!isInEditMode()){
   			_chkStatusChange = (CheckBox)findViewById(R.id.chkServiceStatusChange);
   			_btnStatusBar = (Button)findViewById(R.id.btnServiceStatusBar);
   			_frmStatusChange = (FrameLayout)findViewById(R.id.frmServiceStatusChange);
   		
	   		_chkStatusChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// To avoid reentrant call with when loading
					if(!_initialization){
						toggleService();
		   			}
		   			
		   			// Labels update even while loading, so restoring the checked state also sets
		   			// them.
		   			toggleServiceStatus();
				}
	   		});
	   		
	   		_btnStatusBar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					inverseCollapse();
				}
			});
	   		
			// Load saved data
			_configurationDataSource = new ConfigurationDataSource(context);
			_configurationDataSource.open();
			_activated = _configurationDataSource.getValue(ConfigurationDataSource.SERVICE_RUNNING);
			_configurationDataSource.close();
			// Checking the box fires the listener while _initialization is true, so the service is
			// not toggled or saved again.
			if(_activated){
				_chkStatusChange.setChecked(true);
				toggleServiceStatus();
			}
			_initialization = false;
			
   		} else {
   			_chkStatusChange = null;
   			_btnStatusBar = null;
   			_frmStatusChange = null;
   		}
    }

	private void toggleServiceStatus(){
        if(_chkStatusChange.isChecked()){
        	_chkStatusChange.setText(R.string.stop_service);
        	_btnStatusBar.setBackgroundResource(R.drawable.collapsable_bar_green_button);
        	_btnStatusBar.setText(R.string.service_started);
        } else {
        	_chkStatusChange.setText(R.string.start_service);
        	_btnStatusBar.setBackgroundResource( R.drawable.collapsable_bar_red_button);
        	_btnStatusBar.setText(R.string.service_stopped);
        }
    }
	
	  private void inverseCollapse(){
		  _collapsed = !_collapsed;
	      _frmStatusChange.setVisibility(_collapsed ? View.GONE : View.VISIBLE);
	  }
	  
	  /**
	   * Saves the inverted flag and, when turning on, runs AutoLogin before the data source is
	   * closed.
	   */
	  private void toggleService(){
		  // Change to the opposite value
		  _configurationDataSource.open();
		  _activated = !_activated;
		  _configurationDataSource.edit(ConfigurationDataSource.SERVICE_RUNNING, _activated);
		  
		  if(_activated){
			  AutoLoginWifiHelper.AutoLogin(getContext());
		  }
		  
		  _configurationDataSource.close();
	  }
	  
	  /**
	   * Public way to show or hide the switch, the same as a bar click.
	   */
	  public void toggle(){
		  inverseCollapse();
	  }
}
