/*
 * Runs the automatic Wi-Fi login for each broadcast this receiver is registered for, passing the
 * context to AutoLoginWifiHelper.AutoLogin.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiStateChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		AutoLoginWifiHelper.AutoLogin(context);
	}
}
