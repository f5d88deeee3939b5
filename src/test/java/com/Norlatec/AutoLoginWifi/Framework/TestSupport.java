/*
 * Shared helpers for the UI and receiver tests: context() is the Robolectric Application, joinWifi
 * shapes the connectivity and Wi-Fi shadows, and store and stored go through
 * LoginInformationDataSource, opening it before each use and closing it after. The remote-file
 * helpers read and write connections.xml under the app's files directory, where the Dropbox tests
 * look for it. Test classes install RecordingWebView through @Config; its lists are static and
 * shared by every web view, so each test clears them with forget() in its set-up.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the tests: the Wi-Fi state, stored entries, and a WebView shadow that records
 * the web views that load pages and the POSTs sent.
 */
class TestSupport {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Joins the phone to the Wi-Fi network with this SSID. */
	static void joinWifi(String ssid) {
		// Both services are shaped because WifiHelper.isConnectedToWifi reads the active network's
		// type and state, while getCurrentSSID reads the Wi-Fi connection info.
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is set without quotes; getCurrentSSID strips quotes only when both ends have
		// them, so this value reaches the app as given.
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	static LoginInformation store(String name, String startSSID, String startUrl) {
		LoginInformationDataSource source = new LoginInformationDataSource(context());
		source.open();
		// Every stored entry shares the auth URL, the POST template with <username> and
		// <password>, and the credentials bob and secret; the returned entry carries the
		// database's id, which callers compare against.
		LoginInformation info = source.add(new LoginInformation(-1, name, startSSID, startUrl,
				"http://portal.example/auth?lang=en", "user=<username>&pass=<password>", "bob", "secret"));
		source.close();
		return info;
	}

	static List<LoginInformation> stored() {
		LoginInformationDataSource source = new LoginInformationDataSource(context());
		source.open();
		List<LoginInformation> all = source.getAll();
		source.close();
		return all;
	}

	/** The backup file, as the Dropbox stand-in keeps it. */
	static File remoteFile() {
		// The path is relative to getFilesDir; writeRemote creates the dropbox folder first
		// because FileWriter does not create parent directories.
		return new File(context().getFilesDir(), "dropbox/connections.xml");
	}

	static void writeRemote(String contents) throws IOException {
		remoteFile().getParentFile().mkdirs();
		FileWriter writer = new FileWriter(remoteFile());
		writer.write(contents);
		writer.close();
	}

	static String readRemote() throws IOException {
		// The whole file is read and decoded as UTF-8.
		return new String(Files.readAllBytes(remoteFile().toPath()), "UTF-8");
	}

	/** Checks "sync" on the main screen and answers the Dropbox link screen. */
	static void checkSyncAndAnswerLink(Activity main, int resultCode) {
		main.findViewById(R.id.chkSyncDropbox).performClick();
		IntentForResult link = shadowOf(main).getNextStartedActivityForResult();
		// The check box must start the link screen with REQUEST_LINK_TO_DROPBOX; the given result
		// goes straight back with no data.
		assertEquals(AutoLoginWifiActivity.REQUEST_LINK_TO_DROPBOX, link.requestCode);
		shadowOf(main).receiveResult(link.intent, resultCode, null);
	}

	/** Opens the backup bar's menu and clicks the item. */
	static void clickBackupMenu(Activity main, int item) {
		main.findViewById(R.id.btnBackupConfig).performClick();
		// The menu dialog is shown through the main looper, so the looper is idled before taking
		// the latest dialog and again after the click so the item's work has run.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static so they outlive any single web view; forget() must run before each test.
		 */
		static final List<WebView> loaders = new ArrayList<WebView>();
		static final List<String> posts = new ArrayList<String>();

		@RealObject
		WebView real;

		static void forget() {
			loaders.clear();
			posts.clear();
		}

		@Override
		@Implementation
		protected void loadUrl(String url) {
			// The real WebView is recorded, then the normal shadow behaviour runs, so
			// getLastLoadedUrl still works on it.
			loaders.add(real);
			super.loadUrl(url);
		}

		@Implementation
		protected void postUrl(String url, byte[] data) {
			// postUrl replaces the shadow's behaviour: nothing is loaded, and the URL and body are
			// recorded joined by one space, with the body decoded in the platform charset.
			posts.add(url + " " + new String(data));
		}
	}
}
