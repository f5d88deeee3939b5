/*
 * Holds one saved login: name, start SSID and URL, target URL with its GET query, POST body and
 * credentials. The array constructor joins GET parameters onto the URL after '?' and joins POST
 * parameters with '&'. The string constructor takes values that are already joined, as read from
 * the database or parsed by FromString. toString and FromString convert to and from a
 * ';'-separated form, and toDefinitiveUrl and toPostData fill in the <username> and <password>
 * placeholders for sending.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.text.TextUtils;

import com.Norlatec.Framework.StringHelper;

import org.apache.http.util.EncodingUtils;

public class LoginInformation {
	private Integer _id;
	private String _name;
	private String _startSSID;
	private String _startUrl;
	private String _url;
	private String _post;
	private String _username;
	private String _password;
    
    public LoginInformation(String a_name, String a_startSSID, String a_startUrl, String a_url, String[] a_get, String[] a_post, String a_username, String a_password) {
    	// Uses id -1; LoginInformationDataSource.add ignores the id and returns a copy with the
    	// new row id.
    	this(-1, a_name, a_startSSID, a_startUrl, a_url, a_get, a_post, a_username, a_password);
    }
	
    public LoginInformation(Integer a_id, String a_name, String a_startSSID, String a_startUrl, String a_url, String[] a_get, String[] a_post, String a_username, String a_password) {
    	_id = a_id;
    	_name = a_name;
    	_startSSID = a_startSSID;
    	_startUrl = a_startUrl;
    	
    	if( a_get.length > 0 && !TextUtils.equals(a_get[0], "") )
    		_url = a_url + "?" + StringHelper.join("&", a_get);
    	else
    		_url = a_url;
    	
    	_post = StringHelper.join("&", a_post);
    	_username = a_username;
    	_password = a_password;
    }
    
    public LoginInformation(Integer a_id, String a_name, String a_startSSID, String a_startUrl, String a_url, String a_post, String a_username, String a_password) {
    	_id = a_id;
    	_name = a_name;
    	_startSSID = a_startSSID;
    	_startUrl = a_startUrl;
    	_url = a_url;
    	_post = a_post;
    	_username = a_username;
    	_password = a_password;
    }
    
    public Integer Id(){ return _id; }
    public String Name() { return _name; }
    public String StartSSID() { return _startSSID; }
    public String StartUrl() { return _startUrl; }
    public String Url() { return _url; }
    public String Post() { return _post; }
    public String Username() { return _username; }
    public String Password() { return _password; }
    
    public String toString(){
    	// The eight fields are in constructor order, and FromString reads them back by position.
    	return _id.toString() + ";" + _name + ";" + _startSSID + ";" + _startUrl + ";" + _url + ";" + _post + ";" + _username + ";" + _password;
    }
    
    public static LoginInformation FromString( String a_string ){
    	String[] _cols = a_string.split(";");
    	// The first column must parse as an Integer.
    	return new LoginInformation(Integer.valueOf(_cols[0]), _cols[1], _cols[2], _cols[3], _cols[4], _cols[5], _cols[6], _cols[7]);
    }
    
    public String toDefinitiveUrl() {
    	return replaceInfos(_url);
    }

    public byte[] toPostData() {
    	// Encoded as UTF-8 bytes for WebView.postUrl.
    	return EncodingUtils.getBytes(replaceInfos(_post), "UTF-8");
    }
    
    public String toDefinitivePost(){
    	return replaceInfos(_post);
    }
    
    private String replaceInfos(String a_value) {
    	String _temp = a_value;
    	// Drops a single leading '&', so "&u=x" becomes "u=x".
    	if( !_temp.isEmpty() && _temp.charAt(0) == '&' ) {
    		_temp = a_value.substring(1);
    	}
    	// literal replacement, so '$' or '\' in credentials are kept as typed
    	return _temp.replace("<username>", _username).replace("<password>", _password);
    }
}
