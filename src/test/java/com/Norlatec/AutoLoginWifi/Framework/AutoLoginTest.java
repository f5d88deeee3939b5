/*
 * Checks the broadcast-driven login: a Wi-Fi state change broadcast reaches the manifest's
 * receiver, which, when the service is on and the SSID matches a stored entry, loads a page in a
 * web view and, once that view lands on the entry's start URL, posts the stored form. The
 * RecordingWebView shadow replaces WebView, so the tests see which views loaded pages and what was
 * posted, and nothing reaches the network.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.context;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.joinWifi;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;

import com.Norlatec.AutoLoginWifi.Framework.TestSupport.RecordingWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Wi-Fi state broadcast reaches the manifest's receiver, which logs into the portal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class AutoLoginTest {

	@Before
	public void setUp() {
		RecordingWebView.forget();
		store("Hotel", "PortalNet", "http://portal.example/login");
	}

	/** Sends the broadcast and, when a page load starts, lands it on the given page. */
	void wifiChangesAndLandsOn(String landing) {
		context().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		// Idling the main looper delivers the broadcast and runs whatever the receiver queued on
		// the main thread before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		if (!RecordingWebView.loaders.isEmpty()) {
			WebView view = RecordingWebView.loaders.get(RecordingWebView.loaders.size() - 1);
			// The receiver's load is expected to be the Google home page; the landing is then
			// simulated by calling the view's client directly with another URL, as a portal
			// redirect would produce.
			assertEquals("http://www.google.com", shadowOf(view).getLastLoadedUrl());
			shadowOf(view).getWebViewClient().onPageFinished(view, landing);
		}
	}

	@Test
	public void postsTheStoredFormWhenThePortalIsReached() {
		ConfigurationDataSource.setServiceRunning(context(), true);
		joinWifi("portalnet");
		wifiChangesAndLandsOn("http://PORTAL.example/Login?session=1");
		assertEquals(1, RecordingWebView.posts.size());
		// The POST is the auth URL with its GET part plus the template with <username> and
		// <password> replaced by bob and secret. The SSID and landing URL differ from the stored
		// ones only in case and query, so both matches are expected to ignore case and the landing
		// match to ignore the query.
		assertEquals("http://portal.example/auth?lang=en user=bob&pass=secret", RecordingWebView.posts.get(0));
	}

	@Test
	public void landingOnGoogleOrAnUnknownPagePostsNothing() {
		ConfigurationDataSource.setServiceRunning(context(), true);
		joinWifi("PortalNet");
		// Landing back on Google, or on a page other than the stored start URL, must send nothing.
		wifiChangesAndLandsOn("http://www.google.com/");
		wifiChangesAndLandsOn("http://other.example/login");
		assertTrue(RecordingWebView.posts.isEmpty());
	}

	@Test
	public void serviceOffOrOtherNetworkLoadsNothing() {
		// The service switch has not been set yet in this test, so the first broadcast loads
		// nothing; the second has the service on, but OtherNet matches no entry.
		joinWifi("PortalNet");
		wifiChangesAndLandsOn("http://portal.example/login");
		ConfigurationDataSource.setServiceRunning(context(), true);
		joinWifi("OtherNet");
		wifiChangesAndLandsOn("http://portal.example/login");
		assertTrue(RecordingWebView.loaders.isEmpty());
		assertTrue(RecordingWebView.posts.isEmpty());
	}
}
