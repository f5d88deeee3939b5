/*
 * Shows the saved login entries as a list of checkboxes, lets the user select and delete them, and
 * adds or edits entries through LoginInformationDataSource. Each change is written to the data
 * source first. When SYNC_DROPBOX is on, the whole list is then uploaded to Dropbox, and after an
 * add or edit the list is rebuilt from the data source. Each row is a CheckBox whose tag is the
 * separator below it, and that separator's tag is the LoginInformation, so code reaches an entry
 * through two getTag calls. Checked rows are tracked in a selection list that decides whether the
 * remove button shows.
 */
package com.Norlatec.AutoLoginWifi.Framework.CustomComponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Norlatec.AutoLoginWifi.Framework.ConfigurationDataSource;
import com.Norlatec.AutoLoginWifi.Framework.LoginInformation;
import com.Norlatec.AutoLoginWifi.Framework.LoginInformationDataSource;
import com.Norlatec.AutoLoginWifi.Framework.LoginInformationsDropbox;
import com.Norlatec.AutoLoginWifi.Framework.R;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class ConnectionsInformations extends LinearLayout implements ISyncDropboxChangedListener {
	
	Button _btnRemove;
	/**
	 * Checkboxes currently checked; kept in step by each row's change listener and cleared on
	 * delete and reload.
	 */
	List<View> _selectedConnectionItems;
	
	Button _btnAdd;
	LinearLayout _llConnectionsList;
	/**
	 * All row checkboxes in display order, used by the duplicate check and when applying the
	 * long-click listener.
	 */
	List<View> _loginInformations;
	LayoutInflater _inflater;
	LoginInformationDataSource _loginInformationsDataSource;
	LoginInformationsDropbox _loginInformationsDropbox;
	ConfigurationDataSource _configurationDataSource;
	
	TextView _tvAppNameTitle;
	/**
	 * Kept so rows built later by addConnectionItem get the same listener.
	 */
	OnLongClickListener _longClickListener;

	public ConnectionsInformations(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Use custom view
		LayoutInflater.from(context).inflate(R.layout.connections_informations, this, true);
		
		_selectedConnectionItems = new ArrayList<View>();
		_loginInformations = new ArrayList<View>();
		
		// In the layout editor no inflater or data source is created and nothing is loaded; the
		// other view fields stay null.
		if(!isInEditMode()){
		
			setFont("fonts/courbd.ttf", R.id.tvAppNameTitle);
			_inflater = (LayoutInflater)context.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			
			_btnRemove = (Button)findViewById(R.id.btnRemove);
			_btnRemove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteAllSelectedConnectionItems();
				}
			});
			
			_tvAppNameTitle = (TextView)findViewById(R.id.tvAppNameTitle);
			_btnAdd = (Button)findViewById(R.id.btnAdd);
			_llConnectionsList = (LinearLayout)findViewById(R.id.llConnectionsList);
			_loginInformationsDataSource = new LoginInformationDataSource(context);
			
			_loginInformationsDropbox = new LoginInformationsDropbox(getContext().getApplicationContext());
			
			_configurationDataSource = new ConfigurationDataSource(context);
			
			// Load saved data
			this.reloadLoginInformations();
		
		} else {
			_llConnectionsList = null;
			_loginInformationsDataSource = null;
		}
	}
	
	private void setFont(String assets, int id){
        TextView name = (TextView)findViewById(id);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), assets);
        name.setTypeface(font);
	}
	
	private void deleteAllSelectedConnectionItems(){
		_loginInformationsDataSource.open();
		
		// Every selected row is taken off the screen and its entry deleted inside one open/close
		// of the data source; the remaining list is then uploaded if sync is on.
		for(View connectionItem : _selectedConnectionItems){
			LoginInformation loginInformation = (LoginInformation)((View)connectionItem.getTag()).getTag();
			
			removeConnectionItem((CheckBox)connectionItem);

			_loginInformationsDataSource.remove(loginInformation);
		}
		_loginInformationsDataSource.close();
		
		_selectedConnectionItems.clear();
		_btnRemove.setVisibility(View.INVISIBLE);
		
		// Save to dropbox
		saveAllToDropboxIfNeeded();
	}
	
	private void addConnectionItem(LoginInformation loginInformation){
		View vSeperator = createSeperator();
		CheckBox chkItem = createCheckBox(loginInformation.Name());
		
		// Links the row to its separator and the separator to the entry; removeConnectionItem,
		// deleteAllSelectedConnectionItems and isAlreadyAdded rely on this chain.
		chkItem.setTag(vSeperator);
		chkItem.setOnLongClickListener(_longClickListener);
		vSeperator.setTag(loginInformation);
		
		chkItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					_selectedConnectionItems.add(buttonView);
				} else {
					_selectedConnectionItems.remove(buttonView);
				}
				
				// The button is visible only while at least one row is checked.
				_btnRemove.setVisibility(_selectedConnectionItems.size() == 0 ? View.INVISIBLE : View.VISIBLE);
			}
		});
		
		_loginInformations.add(chkItem);
		_llConnectionsList.addView(chkItem);
		_llConnectionsList.addView(vSeperator);
	}
	
	private void removeConnectionItem(CheckBox chkItem){
		// Removes the separator found through the tag, then the checkbox, and drops the row from
		// _loginInformations; the selection list is left to the caller.
		View vSeperator = (View)chkItem.getTag();
		_llConnectionsList.removeView(vSeperator);
	
		_llConnectionsList.removeView(chkItem);
		_loginInformations.remove(chkItem);
	}
	
	private CheckBox createCheckBox(String text){
		CheckBox chkItem = (CheckBox)_inflater.inflate(R.layout.connection_item, null);
		chkItem.setText(text);
		return chkItem;
	}
	
	private View createSeperator(){
		View vSeperator = _inflater.inflate(R.layout.connections_seperator, null);
    	// Full width, one pixel high.
    	vSeperator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    	return vSeperator;
	}
	
	/**
	 * Rejects the entry with a message when another entry already uses its start URL; otherwise
	 * stores it, uploads if syncing, and rebuilds the list so the new row appears in data-source
	 * order.
	 */
	public void addLoginInformation(LoginInformation loginInformation){
		if(isAlreadyAdded(loginInformation.Id(), loginInformation.StartUrl(), _loginInformations)){
			// Show a message to the user
			Toast.makeText(getContext(), getResources().getText(R.string.alreadyAdded), Toast.LENGTH_LONG).show();
			
		} else {
			_loginInformationsDataSource.open();
			_loginInformationsDataSource.add(loginInformation);
			_loginInformationsDataSource.close();
			
			// Save to dropbox
			saveAllToDropboxIfNeeded();
			
			// Reload all connections informations
			reloadLoginInformations();
		}
	}
	
	/**
	 * Same check as addLoginInformation; because isAlreadyAdded skips rows with the same Id, an
	 * edited entry may keep its own start URL.
	 */
	public void editLoginInformation(LoginInformation loginInformation){
		if(isAlreadyAdded(loginInformation.Id(), loginInformation.StartUrl(), _loginInformations)){
			// Show a message to the user
			Toast.makeText(getContext(), getResources().getText(R.string.alreadyAdded), Toast.LENGTH_LONG).show();
			
		} else {
			_loginInformationsDataSource.open();
			_loginInformationsDataSource.edit(loginInformation);
			_loginInformationsDataSource.close();
			
			saveAllToDropboxIfNeeded();
			
			reloadLoginInformations();
		}
	}
	
	/**
	 * Rebuilds every row from the data source; the selection is reset because the old checkboxes
	 * are discarded.
	 */
	private void reloadLoginInformations(){
		RemoveAllItems();
		
		_loginInformationsDataSource.open();
		List<LoginInformation> connectionsInformations = _loginInformationsDataSource.getAll();
		for(LoginInformation loginInformation : connectionsInformations){
			addConnectionItem(loginInformation);
		}
		_loginInformationsDataSource.close();
		
		// No connections selected
		_selectedConnectionItems.clear();
		_btnRemove.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Leaves one separator at the top, so every row has a line above and below it.
	 */
	private void RemoveAllItems(){
		// Empty everything and put seperator
		_llConnectionsList.removeAllViews();
		_llConnectionsList.addView(createSeperator());
		
		_loginInformations.clear(); // no information saved yet
	}
	
	public void setOnAddClickListener(View.OnClickListener clickListener){
		_btnAdd.setOnClickListener(clickListener);
	}
	
	/**
	 * Applies to the rows already shown and is stored for rows created later.
	 */
	public void setOnLoginInformationLongClickListener(OnLongClickListener longClickListener){
		_longClickListener = longClickListener;
		for(View checkboxes : _loginInformations){
			checkboxes.setOnLongClickListener(_longClickListener);	
		}
	}
	
	@SuppressWarnings("unlikely-arg-type")
	private Boolean isAlreadyAdded(Integer id, String startUrl, List<View> loginInformations){
		Boolean alreadyAdded = false;
		for(View connectionItem : loginInformations){
			LoginInformation item = (LoginInformation)((View)connectionItem.getTag()).getTag();
			if(item.StartUrl().equals(startUrl) && !item.Id().equals(id)){
				alreadyAdded = true;
				break;
			}
		}
		return alreadyAdded;
	}

	public void isDemoMode(Boolean isDemoMode) {
		if(isDemoMode){
			_tvAppNameTitle.setText(R.string.app_name_demo);
		} else {
			_tvAppNameTitle.setText(R.string.app_name);
		}
	}
	
	/**
	 * Uploads the full list read from the data source when SYNC_DROPBOX is set. If sync is on but
	 * Dropbox is not linked, Assert.fail throws AssertionFailedError out of the calling add, edit
	 * or delete.
	 */
	public void saveAllToDropboxIfNeeded(){
		_configurationDataSource.open();
		if(_configurationDataSource.getValue(ConfigurationDataSource.SYNC_DROPBOX)){
			
			if(_loginInformationsDropbox.isAlreadyLinked()){
				// Save to dropbox
				_loginInformationsDataSource.open();
				List<LoginInformation> connectionsInformations = _loginInformationsDataSource.getAll();
				_loginInformationsDataSource.close();
				_loginInformationsDropbox.saveAll(connectionsInformations);
			
			} else {
				Assert.fail("Dropbox is not linked!");
			}
		}
		_configurationDataSource.close();
	}

	/**
	 * On true, rebuilds the list from the data source; false is ignored.
	 */
	@Override
	public void onSyncDropboxChanged(Boolean sync) {
		if(sync){
			// Dropbox link, reload all connections informations
			reloadLoginInformations();
		}
	}
}
