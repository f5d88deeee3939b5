/*
 * Runs an automatic web login when the stored service flag is on and the current Wi-Fi SSID
 * matches a saved entry. A hidden WebView loads TRY_URL. When the finished page's URL does not
 * start with EXPECTED_URL, that URL is stripped of its query and looked up among the saved start
 * URLs. The matching entry is then POSTed from a second WebView. Demo mode is a static flag that
 * the activity reads.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Norlatec.Framework.WifiHelper;

import java.util.Locale;

public class AutoLoginWifiHelper {
	/**
	 * Attempts are numbered from 0; a call with a number at or above this does nothing.
	 */
	private static final Integer MAX_TRY_COUNT = 2;
	private static final String EXPECTED_URL = "http://www.google";
	private static final String TRY_URL = "http://www.google.com";
	/**
	 * Static, so it is false again whenever the class is loaded afresh.
	 */
	private static Boolean _isDemo = false;
	
	
	public static void AutoLogin(final Context a_context) {
		if( isServiceActivated(a_context) ) {
			if( WifiHelper.isConnectedToWifi(a_context) ) {
				String _ssid = WifiHelper.getCurrentSSID(a_context);
				if(LoginInformationDataSource.containSSID(a_context, _ssid))
					AutoLogin(a_context, 0);
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private static void AutoLogin(final Context a_context, final Integer a_tryNumber) {
		if( a_tryNumber < MAX_TRY_COUNT ) {
			final Integer _nextTry = a_tryNumber+1;
				
			WebView _webView = new WebView(a_context);
			_webView.getSettings().setJavaScriptEnabled(true);
			_webView.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onPageFinished(WebView view, String url) {
					if( !url.toLowerCase(Locale.US).startsWith(EXPECTED_URL) ) {
						if( TextUtils.equals(url, null) ) {
							AutoLogin(view.getContext(), _nextTry);
							return;
						} else {
							AutoLoginToUrl(view.getContext(), url);
						}
					}
		    		super.onPageFinished(view, url);
				}
			});
			_webView.loadUrl(TRY_URL);
		}
	}
	
	private static void AutoLoginToUrl(final Context a_context, String a_url) {
		String _strippedUrl = a_url.split("[?]")[0].toLowerCase(Locale.US);
		LoginInformationDataSource _source = new LoginInformationDataSource(a_context);
		_source.open();
		// Returns null when no start URL matches, and then nothing is posted.
		LoginInformation _loginInfo = _source.get(_strippedUrl);
		_source.close();
		if( _loginInfo != null ) {
			WebView _webView = new WebView(a_context);
			// The target URL and the UTF-8 body both have <username> and <password> filled in.
			_webView.postUrl(_loginInfo.toDefinitiveUrl(), _loginInfo.toPostData());
		}
	}

	private static Boolean isServiceActivated(final Context a_context) {
		ConfigurationDataSource _source = new ConfigurationDataSource(a_context);
		_source.open();
		Boolean _isServiceRunning = _source.getValue(ConfigurationDataSource.SERVICE_RUNNING);
		_source.close();
		return _isServiceRunning;
	}

	public static void startDemoMode() {
		_isDemo = true;
	}

	public static void stopDemoMode() {
		_isDemo = false;
	}

	public static Boolean isInDemoMode() {
		return _isDemo;
	}

	
}
