package com.Norlatec.Framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * State of the Wi-Fi connection.
 */
public class WifiHelper {

	/**
	 * True while the active network is a connected Wi-Fi network.
	 */
	public static Boolean isConnectedToWifi(Context a_context) {
		ConnectivityManager _manager = (ConnectivityManager) a_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo _info = _manager.getActiveNetworkInfo();
		return _info != null && _info.getType() == ConnectivityManager.TYPE_WIFI && _info.isConnected();
	}

	/**
	 * The connected network's SSID, without the quotes that Android puts around it.
	 */
	public static String getCurrentSSID(Context a_context) {
		WifiManager _manager = (WifiManager) a_context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String _ssid = _manager.getConnectionInfo().getSSID();
		if (_ssid != null && _ssid.length() > 1 && _ssid.startsWith("\"") && _ssid.endsWith("\""))
			_ssid = _ssid.substring(1, _ssid.length() - 1);
		return _ssid;
	}
}
