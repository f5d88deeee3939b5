package com.Norlatec.AutoLoginWifiDemo;

import android.app.Application;

import com.Norlatec.AutoLoginWifi.Framework.AutoLoginWifiHelper;

/**
 * The demo application: it runs the shared code in demo mode.
 */
public class AutoLoginWifiDemoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AutoLoginWifiHelper.startDemoMode();
	}
}
