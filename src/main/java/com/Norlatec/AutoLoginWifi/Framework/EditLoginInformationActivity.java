/*
 * Edits one saved entry, received as its toString form in the "loginInformation" extra and shown
 * in a LoginInformationBlock. Finish stays disabled until every field holds text. On Finish, the
 * semicolon checks run first; then the fields are rebuilt into a LoginInformation with the
 * original id and returned as a string with RESULT_OK. Cancel returns RESULT_CANCELED with the
 * incoming intent.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.Norlatec.AutoLoginWifi.Framework.CustomComponents.LoginInformationBlock;

public class EditLoginInformationActivity extends Activity {

	Button _btnCancel;
	Button _btnFinish;
	
	/**
	 * Taken from the incoming entry and put into the result, so the returned entry refers to the
	 * same record.
	 */
	Integer _id;
	LoginInformationBlock _libLoginInformationBlock;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_login_information);
		
		String _loginInfoStr = getIntent().getStringExtra("loginInformation");
		LoginInformation _loginInfo = LoginInformation.FromString(_loginInfoStr);
		_id = _loginInfo.Id();
		
		_libLoginInformationBlock = (LoginInformationBlock) findViewById(R.id.libLoginInformationBlock);
		
		_btnCancel = (Button) findViewById(R.id.btnWizardCancelButton);
		_btnFinish = (Button) findViewById(R.id.btnWizardFinishButton);
		
		_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED, getIntent() );
				finish();
			}
		});
		
		_btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejected text is reported by a toast, and the activity stays open for
				// correction.
				if( _libLoginInformationBlock.hasSemiColon() ) {
					Toast.makeText(v.getContext(), R.string.contain_semicolon, Toast.LENGTH_LONG).show();
				}
				else if( _libLoginInformationBlock.hasMoreThanOneSemiColon() ) {
					Toast.makeText(v.getContext(), R.string.contain_more_than_one_semicolon, Toast.LENGTH_LONG).show();
				}
				else {
					// Reuses the launching intent and overwrites its extra with the edited entry.
					Intent _resultIntent = getIntent();
					_resultIntent.putExtra("loginInformation", getLoginInformation().toString());
					setResult(Activity.RESULT_OK, _resultIntent);
					finish();
				}
			}
		});
		
		_libLoginInformationBlock.setLoginInformation(_loginInfo);
		_libLoginInformationBlock.setOnFieldTextListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// Rechecked after each text change in any field.
				_btnFinish.setEnabled( _libLoginInformationBlock.isAllFieldFill() );
			}
		});

		// Runs after the fields are filled and the watcher attached, so Finish starts disabled
		// even for a complete entry and is rechecked only when a field's text changes.
		_btnFinish.setEnabled( false );
	}
	
	/**
	 * Parameters come as "GET;POST", with each part comma-separated. For example,
	 * "a=1,b=2;u=<username>" gives GET {a=1,b=2} and POST {u=<username>}. An empty GET part splits
	 * to {""}, which the constructor treats as no query string; a missing or empty POST part gives
	 * an empty POST.
	 */
	private LoginInformation getLoginInformation() {
		String _loginParams = _libLoginInformationBlock.getParameters();
		
		// Only the first two parts are used; any text after a second ';' is ignored.
		String[] _paramsSplits = _loginParams.split(";", -1);
		
		String _get = _paramsSplits[0];
		String _post = _paramsSplits.length > 1 ? _paramsSplits[1] : "";
		
		String[] _getSplits = _get.split(",");
		String[] _postSplits = _post.split(",");
		
		return new LoginInformation(
						_id,
						_libLoginInformationBlock.getName(),
						_libLoginInformationBlock.getStartSSID(),
						_libLoginInformationBlock.getStartUrl(),
						_libLoginInformationBlock.getUrl(),
						_getSplits,
						_postSplits,
						_libLoginInformationBlock.getUsername(),
						_libLoginInformationBlock.getPassword() );
	}
}
