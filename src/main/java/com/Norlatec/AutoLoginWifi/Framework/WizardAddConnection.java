/*
 * Hosts the Wizard view for adding a connection and returns the outcome to the activity that
 * started it. Cancel finishes with RESULT_CANCELED, and finish returns RESULT_OK with the wizard's
 * login information as the string extra loginInformation. When the activity is recreated, it saves
 * which wizard page is shown and, on page 1, the results as strings, then rebuilds that page on
 * restore.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Norlatec.AutoLoginWifi.Framework.CustomComponents.Wizard;

public class WizardAddConnection extends Activity {

	Wizard _wizard;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_add_connection);
		_wizard = (Wizard)findViewById(R.id.wWizard);
		
	
		_wizard.setOnCancelClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The launching intent is reused as the result data on both the cancel and finish
				// paths.
				setResult(RESULT_CANCELED,getIntent());
				finish();				
			}		
		});
		
		_wizard.setOnFinishClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("loginInformation",_wizard.getLoginInformation().toString());
				setResult(RESULT_OK,intent);
				finish();				
			}			
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("Place", _wizard.getPlace());
		// Only page 1 needs extra state: each result is stored with toString and rebuilt with
		// WizardLoginInformations.fromString, so those two methods must stay inverses.
		switch(_wizard.getPlace())
		{
		case 1:
			String[] results = new String[_wizard.getResultsLoginInformations().length];
			int i = 0;
			for(WizardLoginInformations result : _wizard.getResultsLoginInformations())
			{
				results[i] = result.toString();	
				i++;
			}
			outState.putStringArray("Results", results);
			break;
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Integer place = savedInstanceState.getInt("Place");
		// Page 2 is shown again without any saved data. Any other page number leaves the wizard as
		// onCreate set it up.
		switch(place)
		{
		case 1:
			String[] strings = savedInstanceState.getStringArray("Results");
			WizardLoginInformations[] results = new WizardLoginInformations[strings.length];
			int i = 0;
			for(String result : strings)
			{
				results[i] = WizardLoginInformations.fromString(result);	
				i++;
			}
			_wizard.showResults(results);
			break;
			
		case 2:
			_wizard.showCompilation();
			break;
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
}
