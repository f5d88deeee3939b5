/*
 * Form for one login entry: name, start SSID, start URL, target URL, parameters, username and
 * password. It is filled either from a stored LoginInformation or from a wizard capture, and in
 * both cases the parameters field holds the GET parameters, a ';', then the POST data. Validation
 * helpers check that the required fields are filled and where ';' appears. The getters read the
 * current text, and getParameters replaces the typed credentials with placeholders.
 */
package com.Norlatec.AutoLoginWifi.Framework.CustomComponents;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Norlatec.AutoLoginWifi.Framework.LoginInformation;
import com.Norlatec.AutoLoginWifi.Framework.R;
import com.Norlatec.AutoLoginWifi.Framework.WizardLoginInformations;
import com.Norlatec.Framework.StringHelper;

public class LoginInformationBlock extends LinearLayout {
	
	// Text field
	EditText _etName;
	EditText _etStartSSID;
	EditText _etStartUrl;
	EditText _etUrl;
	EditText _etParameters;
	EditText _etUsername;
	EditText _etPassword;

	public LoginInformationBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Use custom view
		LayoutInflater.from(context).inflate(R.layout.login_information_bloc, this, true);
		
		// In the layout editor every field stays null, so the setters and getters work only at
		// runtime.
		if(!isInEditMode()){
		
			// Get references
			_etName = (EditText)findViewById(R.id.etName);
			_etStartSSID = (EditText)findViewById(R.id.etStartSSID);
			_etStartUrl = (EditText)findViewById(R.id.etStartUrl);
			_etUrl = (EditText)findViewById(R.id.etUrl);
			_etParameters = (EditText)findViewById(R.id.etParameters);
			_etUsername = (EditText)findViewById(R.id.etUsername);
			_etPassword = (EditText)findViewById(R.id.etPassword);
		
		} else {
			_etName = null;
			_etStartSSID = null;
			_etStartUrl = null;
			_etUrl = null;
			_etParameters = null;
			_etUsername = null;
			_etPassword = null;
		}

	}
	
	public void setLoginInformation(LoginInformation loginInformation){
		_etName.setText(loginInformation.Name());	
		
		final String getCharacter = "[?]";
		String[] _splittedUrl = loginInformation.Url().split(getCharacter);
		_etStartSSID.setText(loginInformation.StartSSID());
		_etStartUrl.setText(loginInformation.StartUrl());
		_etUrl.setText(_splittedUrl[0]);
		
		// The GET part is split and rejoined on ',', so it is written unchanged; with no '?' the
		// GET side is empty, giving ";post".
		String[] parameters = _splittedUrl.length > 1 ? _splittedUrl[1].split(",") : new String[0];
		String get = StringHelper.join(",", parameters);
		_etParameters.setText(get + ";" + loginInformation.Post());
		
		_etUsername.setText(loginInformation.Username());
		_etPassword.setText(loginInformation.Password());
	}
	
	public void setLoginInformation(WizardLoginInformations wizardLoginInformations){
		_etStartSSID.setText(wizardLoginInformations.getStartSSID());
		_etStartUrl.setText(wizardLoginInformations.getStartUrl());
		_etUrl.setText(wizardLoginInformations.getUrl());

		// The wizard splits GET and POST parameters on '&', so rejoining with ',' turns "a=1&b=2"
		// into "a=1,b=2" in this field.
		String get = StringHelper.join(",", wizardLoginInformations.getGetParameters());
		String post = StringHelper.join(",", wizardLoginInformations.getPostParameters());
		_etParameters.setText(get + ";" + post);
	}
	
	public void setOnFieldTextListener(TextWatcher keyListener){
		_etName.addTextChangedListener(keyListener);
		_etStartSSID.addTextChangedListener(keyListener);
		_etStartUrl.addTextChangedListener(keyListener);
		_etUrl.addTextChangedListener(keyListener);
		_etParameters.addTextChangedListener(keyListener);
		_etUsername.addTextChangedListener(keyListener);
		_etPassword.addTextChangedListener(keyListener);
	}
	
	/**
	 * Start SSID and start URL may be empty; the other five fields need at least one character.
	 */
	public Boolean isAllFieldFill(){
		return _etName.getText().length() > 0
				&& _etUrl.getText().length() > 0
				&& _etParameters.getText().length() > 0
				&& _etUsername.getText().length() > 0
				&& _etPassword.getText().length() > 0;
		
	}
	
	/**
	 * The parameters field is left out because it needs exactly one ';' as its separator, which
	 * hasMoreThanOneSemiColon checks.
	 */
	public Boolean hasSemiColon(){
		return getName().contains(";")
				|| getStartUrl().contains(";")
				|| getUrl().contains(";")
				|| getUsername().contains(";")
				|| getPassword().contains(";");
	}
	
	public Boolean hasMoreThanOneSemiColon(){
		String parameters = getParameters();
		// String.split drops trailing empty parts, so "a;b;c" gives three parts (true), while
		// "a;b" gives two and "a;" gives one (false).
		String[] sSemiColon = parameters.split(";");
		return sSemiColon.length > 2;
	}
	
	public String getName(){
		return _etName.getText().toString();
	}
	
	public String getStartSSID(){
		return _etStartSSID.getText().toString();
	}
	
	public String getStartUrl(){
		return _etStartUrl.getText().toString();
	}
	
	public String getUrl(){
		return _etUrl.getText().toString();
	}
	
	/**
	 * Replaces every occurrence of the typed username and password with <username> and <password>,
	 * so the result holds placeholders rather than the credentials. Example: with username "bob",
	 * "user=bob;" becomes "user=<username>;".
	 */
	public String getParameters(){
		String _parameters = _etParameters.getText().toString();
		_parameters = _parameters.replace(getUsername(), "<username>");
		_parameters = _parameters.replace(getPassword(), "<password>");
		 
		return _parameters;
	}
	
	public String getUsername(){
		return _etUsername.getText().toString();
	}
	
	public String getPassword(){
		return _etPassword.getText().toString();
	}
}
