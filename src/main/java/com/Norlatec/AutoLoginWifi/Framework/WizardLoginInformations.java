/*
 * Holds the values a login wizard captured: the target URL is split into its path and GET
 * parameters, and the POST data is split on '&'. toString writes the five fields joined by ';',
 * and fromString reads them back through the constructor.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import com.Norlatec.Framework.StringHelper;

public class WizardLoginInformations {
	
	private String _startSSID;
	private String _startUrl;
	private String _url;
	private String[] _getParameters;
	private String[] _postParameters;
	
	
	public WizardLoginInformations(String startSSID,String startUrl, String url, String post) {
		final String getCharacter = "[?]";
		String[] splittedUrl = url.split(getCharacter);
		this._startSSID = startSSID;
		this._startUrl = startUrl.split(getCharacter)[0];
		this._url = splittedUrl[0];
		
		if(splittedUrl.length > 1){
			this._getParameters = splittedUrl[1].split("&");
		} else {
			this._getParameters = new String[0];
		}
		
		// An empty post string still gives one empty element.
		this._postParameters = post.split("&");
	}

	public CharSequence getStartSSID() {
		return _startSSID;
	}

	public String getStartUrl() {
		return _startUrl;
	}

	public String getUrl() {
		return _url;
	}

	public String[] getGetParameters() {
		return _getParameters;
	}

	public String[] getPostParameters() {
		return _postParameters;
	}
	
	/**
	 * Expects the five ';'-separated fields that toString writes, empty ones included. The url and
	 * get fields are rejoined with '?' so the constructor can split them again.
	 */
	public static WizardLoginInformations fromString(String loginInformationsString){
		// With an empty GET field, "url?" splits back to just the URL because split drops the
		// trailing empty part, so no GET parameters are made.
		String[]splitted = loginInformationsString.split(";", -1);
		return new WizardLoginInformations(splitted[0], splitted[1], splitted[2] + "?" + splitted[3], splitted[4]);
	}
	
	@Override
	public String toString(){
		String get = StringHelper.join("&", this._getParameters);
		String post = StringHelper.join("&", this._postParameters);
		return _startSSID + ";" + _startUrl + ";" + _url + ";" + get + ";" + post;
	}
}
