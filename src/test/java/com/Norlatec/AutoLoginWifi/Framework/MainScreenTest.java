/*
 * Drives the main screen through its controller: editing an entry in EditLoginInformationActivity,
 * removing checked rows, the service switch with its status bar, and the backup menu's disconnect,
 * save and load items. The list's LinearLayout alternates separators and entry rows, so row(i) and
 * listed() read the child at 2*i+1. Editing is a round trip: a long press asks for the editor with
 * request code 2, the test builds that editor from the same intent and hands its result back to
 * the main activity with receiveResult. stored() reads the database to check what was persisted.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.checkSyncAndAnswerLink;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.clickBackupMenu;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.context;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.joinWifi;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Norlatec.AutoLoginWifi.Framework.TestSupport.RecordingWebView;
import com.dropbox.sync.android.DbxAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen: edit, remove, the service switch and the backup menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainScreenTest {
	/**
	 * Kept so a test can recreate the activity and check what survives.
	 */
	ActivityController<? extends Activity> controller;

	@Before
	public void setUp() {
		RecordingWebView.forget();
	}

	Activity main() {
		return controller.get();
	}

	void start() throws Exception {
		controller = AppStartTest.launch();
	}

	/** The names the list shows; every other row is a separator. */
	List<String> listed() {
		// Half the child count is the number of entries; integer division drops the extra
		// separator, so 3 children give one name read from child 1.
		LinearLayout list = (LinearLayout) main().findViewById(R.id.llConnectionsList);
		String[] names = new String[list.getChildCount() / 2];
		for (int i = 0; i < names.length; i++)
			names[i] = ((TextView) list.getChildAt(2 * i + 1)).getText().toString();
		return Arrays.asList(names);
	}

	CheckBox row(int index) {
		// Each entry row is a CheckBox, checked to mark it for removal.
		return (CheckBox) ((LinearLayout) main().findViewById(R.id.llConnectionsList)).getChildAt(2 * index + 1);
	}

	/** Long-presses the row and opens the editor it asks for. */
	ActivityController<EditLoginInformationActivity> edit(int index) {
		// A long press asks to edit; checking request code 2 makes any other request fail here.
		row(index).performLongClick();
		IntentForResult request = shadowOf(main()).getNextStartedActivityForResult();
		assertEquals(2, request.requestCode);
		// The editor is built from the intent the main screen started, so its extras carry the
		// entry being edited.
		return Robolectric.buildActivity(EditLoginInformationActivity.class, request.intent).setup();
	}

	void finishEdit(Activity editor) {
		editor.findViewById(R.id.btnWizardFinishButton).performClick();
		// receiveResult matches the editor's intent against the main screen's pending request and
		// delivers the editor's result code and data to it.
		shadowOf(main()).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	@Test
	public void editsAnEntryUnderItsId() throws Exception {
		LoginInformation hotel = store("Hotel", "PortalNet", "http://portal.example/login");
		start();
		Activity editor = edit(0).get();
		assertEquals("Hotel", ((EditText) editor.findViewById(R.id.etName)).getText().toString());
		// The editor shows the GET part and the POST template joined by ';': lang=en from the auth
		// URL's query, then the stored template.
		assertEquals("lang=en;user=<username>&pass=<password>", ((EditText) editor.findViewById(R.id.etParameters)).getText().toString());
		type(editor, R.id.etName, "Hotel Lobby");
		finishEdit(editor);

		assertEquals(Arrays.asList("Hotel Lobby"), listed());
		assertEquals(1, stored().size());
		// The edited entry keeps its id, so the edit updates the row in place and adds none.
		assertEquals(hotel.Id(), stored().get(0).Id());
		assertEquals("Hotel Lobby", stored().get(0).Name());
		assertEquals("http://portal.example/auth?lang=en", stored().get(0).Url());

		// An empty POST part after the ';' is kept as an empty POST.
		editor = edit(0).get();
		// "lang=en;" splits into GET lang=en and an empty POST part, which is stored as an empty
		// string.
		type(editor, R.id.etParameters, "lang=en;");
		finishEdit(editor);
		assertEquals("", stored().get(0).Post());
		assertEquals("http://portal.example/auth?lang=en", stored().get(0).Url());
	}

	@Test
	public void editorRefusesSemicolonsAndCancelChangesNothing() throws Exception {
		store("Hotel", "PortalNet", "http://portal.example/login");
		start();
		Activity editor = edit(0).get();
		// A ';' inside a field is refused with a toast and the editor stays open; ';' separates
		// the fields of the string form entries are passed in.
		type(editor, R.id.etUsername, "bo;b");
		editor.findViewById(R.id.btnWizardFinishButton).performClick();
		assertEquals(editor.getString(R.string.contain_semicolon), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		type(editor, R.id.etUsername, "bob");
		// The parameters field allows one ';' between the GET and POST parts; a=1;b=2;c=3 has two
		// and gets its own message.
		type(editor, R.id.etParameters, "a=1;b=2;c=3");
		editor.findViewById(R.id.btnWizardFinishButton).performClick();
		assertEquals(editor.getString(R.string.contain_more_than_one_semicolon), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		type(editor, R.id.etName, "Changed");
		// Cancel returns RESULT_CANCELED; passing that back leaves both the list and the database
		// unchanged despite the typed name.
		editor.findViewById(R.id.btnWizardCancelButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		shadowOf(main()).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, shadowOf(editor).getResultIntent());
		assertEquals(Arrays.asList("Hotel"), listed());
		assertEquals("Hotel", stored().get(0).Name());
	}

	@Test
	public void removesTheCheckedEntries() throws Exception {
		store("Airport", "AirNet", "http://air.example/");
		store("Hotel", "PortalNet", "http://portal.example/login");
		store("Station", "RailNet", "http://rail.example/");
		start();
		View remove = main().findViewById(R.id.btnRemove);
		// Remove stays invisible until a row is checked, and becomes invisible again once the
		// removal is done.
		assertEquals(View.INVISIBLE, remove.getVisibility());
		row(0).performClick();
		// Rows 0 and 2 hold Airport and Station, so only Hotel remains.
		row(2).performClick();
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();

		assertEquals(Arrays.asList("Hotel"), listed());
		assertEquals(1, stored().size());
		assertEquals("Hotel", stored().get(0).Name());
		assertEquals(View.INVISIBLE, remove.getVisibility());
	}

	@Test
	public void serviceSwitchIsStoredAndTheBarFollows() throws Exception {
		store("Hotel", "PortalNet", "http://portal.example/login");
		joinWifi("PortalNet");
		start();
		View panel = main().findViewById(R.id.frmServiceStatusChange);
		assertEquals(View.GONE, panel.getVisibility());
		// The status bar button opens the change panel; the menu key closes it again.
		main().findViewById(R.id.btnServiceStatusBar).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		main().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, panel.getVisibility());

		main().findViewById(R.id.chkServiceStatusChange).performClick();
		assertService(true);
		// Turning the service on runs one login attempt at once.
		assertEquals(1, RecordingWebView.loaders.size());

		// recreate destroys and rebuilds the activity, so what is shown afterwards comes from the
		// stored configuration.
		controller.recreate();
		assertService(true);
		main().findViewById(R.id.chkServiceStatusChange).performClick();
		assertService(false);
		// Turning the service off starts no new load, so the count stays at one.
		assertEquals(1, RecordingWebView.loaders.size());
		controller.recreate();
		assertService(false);
	}

	/**
	 * Checks that the box, its label, the bar's text and background drawable and the stored
	 * SERVICE_RUNNING value all agree with the expected state.
	 */
	void assertService(boolean on) {
		CheckBox box = (CheckBox) main().findViewById(R.id.chkServiceStatusChange);
		Button bar = (Button) main().findViewById(R.id.btnServiceStatusBar);
		assertEquals(on, box.isChecked());
		assertEquals(main().getString(on ? R.string.stop_service : R.string.start_service), box.getText().toString());
		assertEquals(main().getString(on ? R.string.service_started : R.string.service_stopped), bar.getText().toString());
		assertEquals(on ? R.drawable.collapsable_bar_green_button : R.drawable.collapsable_bar_red_button,
				shadowOf(bar.getBackground()).getCreatedFromResId());
		// A fresh data source is opened and closed around the read, so the check sees what was
		// written to storage.
		ConfigurationDataSource source = new ConfigurationDataSource(context());
		source.open();
		assertEquals(on, source.getValue(ConfigurationDataSource.SERVICE_RUNNING));
		source.close();
	}

	@Test
	public void backupMenuDisconnectsFromDropbox() throws Exception {
		start();
		checkSyncAndAnswerLink(main(), Activity.RESULT_OK);
		assertTrue(((CheckBox) main().findViewById(R.id.chkSyncDropbox)).isChecked());
		// Menu item 0 disconnects: the account is unlinked, the sync setting is cleared and the
		// box is unchecked.
		clickBackupMenu(main(), 0);

		assertFalse(DbxAccountManager.getInstance(context(), "", "").hasLinkedAccount());
		assertFalse(ConfigurationDataSource.getSyncDropbox(context()));
		assertFalse(((CheckBox) main().findViewById(R.id.chkSyncDropbox)).isChecked());
	}

	@Test
	public void backupMenuSavesAndLoadsTheList() throws Exception {
		start();
		checkSyncAndAnswerLink(main(), Activity.RESULT_OK);
		// The entry is stored after linking, so it reaches the file only through item 1, the save.
		store("Hotel", "PortalNet", "http://portal.example/login");
		clickBackupMenu(main(), 1);
		List<LoginInformation> saved = LoginInformationsLocal.fromXML(context(), readRemote());
		assertEquals("Hotel", saved.get(0).Name());

		// An entry of id 200 loaded from the backup is shown at once, and edits like any other.
		writeRemote(LoginInformationsLocal.toXML(context(), Arrays.asList(new LoginInformation(200, "Lobby", "LobbyNet",
				"http://lobby.example/", "http://lobby.example/auth", "u=<username>", "ann", "pw"))));
		// Item 2 loads the file: the list is replaced at once and the menu dialog closes.
		clickBackupMenu(main(), 2);
		assertEquals(Arrays.asList("Lobby"), listed());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Activity editor = edit(0).get();
		type(editor, R.id.etName, "Lobby Bar");
		finishEdit(editor);
		assertEquals(Arrays.asList("Lobby Bar"), listed());
		// Editing the loaded entry keeps id 200, so ids read from a backup become the database
		// ids.
		assertEquals(Integer.valueOf(200), stored().get(0).Id());
		assertEquals("Lobby Bar", stored().get(0).Name());
	}

	@Test
	public void loadingAMissingOrCorruptedBackupSaysSo() throws Exception {
		store("Hotel", "PortalNet", "http://portal.example/login");
		start();
		// Before any link there is no remote file, and loading reports the backup as corrupted.
		clickBackupMenu(main(), 2);
		assertEquals(main().getString(R.string.dropbox_corrupted), ShadowToast.getTextOfLatestToast());

		checkSyncAndAnswerLink(main(), Activity.RESULT_OK);
		// A non-numeric id makes the file unreadable: the load is refused, the local list stays
		// and the file is left in place.
		writeRemote("<Connections><Connection Id=\"x\"/></Connections>");
		// Reset so the next check sees the toast from this second load and not the earlier one.
		ShadowToast.reset();
		clickBackupMenu(main(), 2);
		assertEquals(main().getString(R.string.dropbox_corrupted), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Hotel"), listed());
		assertTrue(remoteFile().exists());
	}
}
