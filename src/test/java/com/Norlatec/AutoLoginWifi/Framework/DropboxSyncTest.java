/*
 * Exercises the sync check box on the main screen: checking it asks for a Dropbox link, and the
 * answer decides whether sync turns on and which way the list moves. With no remote file, the
 * local list is uploaded to connections.xml and later additions and removals follow it; with a
 * file, the file replaces the local list, ids and passwords included. A cancelled link, or a file
 * that fails to load, leaves sync off. remote() reads the file back through the app's own XML
 * parser, so passwords can be compared in clear.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.checkSyncAndAnswerLink;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.context;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.readRemote;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.remoteFile;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.store;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.stored;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.writeRemote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The "sync" box links Dropbox and syncs the list with connections.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxSyncTest {

	static boolean syncChecked(Activity main) {
		return ((CheckBox) main.findViewById(R.id.chkSyncDropbox)).isChecked();
	}

	static List<LoginInformation> remote() throws Exception {
		// fromXML decrypts the password attributes, so callers see them in clear even though the
		// raw file must not contain them.
		return LoginInformationsLocal.fromXML(context(), readRemote());
	}

	@Test
	public void linkingUploadsTheListAndLaterChangesFollow() throws Exception {
		store("Hotel", "PortalNet", "http://portal.example/login");
		Activity main = AppStartTest.startLauncher();
		assertFalse(remoteFile().exists());
		checkSyncAndAnswerLink(main, Activity.RESULT_OK);

		assertTrue(syncChecked(main));
		assertTrue(ConfigurationDataSource.getSyncDropbox(context()));
		String xml = readRemote();
		assertTrue(xml.contains("Name=\"Hotel\""));
		// The raw XML must not contain the password text, yet parsing it gives back secret, so the
		// file holds the password encrypted.
		assertFalse(xml.contains("secret"));
		assertEquals("secret", remote().get(0).Password());

		// A connection added by the wizard while sync is on reaches the file.
		Intent added = new Intent().putExtra("loginInformation",
				"-1;Airport;AirNet;http://air.example/;http://air.example/auth;u=<username>;ann;pw");
		// The extra uses the semicolon string form: id -1, name, SSID, start URL, auth URL, POST
		// template, username and password.
		main.findViewById(R.id.btnAdd).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, added);
		assertEquals(2, remote().size());
		// The wizard's entry is expected first in the uploaded list.
		assertEquals("Airport", remote().get(0).Name());

		// So does a removal.
		LinearLayout list = (LinearLayout) main.findViewById(R.id.llConnectionsList);
		// Rows alternate with separators, so child 1 is the first entry row; after the addition
		// that row is Airport, and removing it leaves only Hotel in the file.
		list.getChildAt(1).performClick();
		main.findViewById(R.id.btnRemove).performClick();
		assertEquals(1, remote().size());
		assertEquals("Hotel", remote().get(0).Name());
	}

	@Test
	public void aRemoteFileReplacesTheList() throws Exception {
		store("Hotel", "PortalNet", "http://portal.example/login");
		// The file already holds one entry of id 7, so linking loads it instead of uploading the
		// local Hotel entry.
		writeRemote(LoginInformationsLocal.toXML(context(), Arrays.asList(new LoginInformation(7, "Lobby", "LobbyNet",
				"http://lobby.example/", "http://lobby.example/auth", "u=<username>", "ann", "pw"))));
		Activity main = AppStartTest.startLauncher();
		checkSyncAndAnswerLink(main, Activity.RESULT_OK);

		LinearLayout list = (LinearLayout) main.findViewById(R.id.llConnectionsList);
		// Three children are one entry row between separators, and that row shows Lobby.
		assertEquals(3, list.getChildCount());
		assertEquals("Lobby", ((TextView) list.getChildAt(1)).getText().toString());
		assertEquals(1, stored().size());
		assertEquals("pw", stored().get(0).Password());
		// The id read from the file is kept in the local database; no new id is assigned.
		assertEquals(Integer.valueOf(7), stored().get(0).Id());
	}

	@Test
	public void cancellingTheLinkTurnsSyncOff() throws Exception {
		Activity main = AppStartTest.startLauncher();
		// A cancelled link unchecks the box and leaves the sync setting off.
		checkSyncAndAnswerLink(main, Activity.RESULT_CANCELED);
		assertFalse(syncChecked(main));
		assertFalse(ConfigurationDataSource.getSyncDropbox(context()));
	}

	@Test
	public void aCorruptedRemoteFileTurnsSyncOff() throws Exception {
		store("Hotel", "PortalNet", "http://portal.example/login");
		// This password attribute is not something Encrypt produced, so the load fails: a toast is
		// expected, sync stays off and the local Hotel entry stays in place.
		writeRemote("<Connections><Connection Id=\"1\" Password=\"not encrypted\"/></Connections>");
		Activity main = AppStartTest.startLauncher();
		checkSyncAndAnswerLink(main, Activity.RESULT_OK);

		assertEquals(main.getString(R.string.dropbox_corrupted), ShadowToast.getTextOfLatestToast());
		assertFalse(syncChecked(main));
		assertFalse(ConfigurationDataSource.getSyncDropbox(context()));
		assertEquals("Hotel", stored().get(0).Name());
	}
}
