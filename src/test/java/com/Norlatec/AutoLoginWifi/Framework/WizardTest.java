/*
 * Tests drive the connection wizard from the launcher through to a stored connection. openWizard
 * must run first: it sets main, request and controller, and every other helper reads the wizard
 * through controller. The path through each test is: join Wi-Fi with joinWifi, press Next, and
 * feed recorded forms straight into the web view's PostRecorder interface. The tests then check
 * the fields the wizard fills in, press Finish, and hand the result back to main with
 * receiveResult so that stored() can be checked. controller.recreate() rebuilds the activity to
 * show that the chosen step and typed values survive a restart.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.joinWifi;
import static com.Norlatec.AutoLoginWifi.Framework.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Norlatec.Framework.TracebleWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The wizard, opened by the main screen's Add button, records the portal's form.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
	/**
	 * Set by openWizard; the launcher that receives the wizard's result.
	 */
	Activity main;
	/**
	 * Holds the intent the wizard is built from, which is reused as the request intent when the
	 * result is delivered back.
	 */
	IntentForResult request;
	ActivityController<WizardAddConnection> controller;

	/**
	 * Builds the wizard from the launcher's own start request rather than a fresh intent. The
	 * launcher must ask with request code 1, or the assertion fails before the wizard exists.
	 */
	void openWizard() throws Exception {
		main = AppStartTest.startLauncher();
		main.findViewById(R.id.btnAdd).performClick();
		request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		controller = Robolectric.buildActivity(WizardAddConnection.class, request.intent).setup();
	}

	/**
	 * After controller.recreate() this returns the new instance, so helpers never hold a view from
	 * a destroyed activity.
	 */
	Activity wizard() {
		return controller.get();
	}

	void next() {
		wizard().findViewById(R.id.btnWizardNextButton).performClick();
	}

	String text(int id) {
		return ((TextView) wizard().findViewById(id)).getText().toString();
	}

	/**
	 * Only the latest loadDataWithBaseURL call is visible, so this reflects the step currently
	 * shown.
	 */
	String shownMessage() {
		return shadowOf((WebView) wizard().findViewById(R.id.wvWizardText)).getLastLoadDataWithBaseURL().data;
	}

	/** The person submits a POST form on the captive page. */
	void submit(String fromUrl, String action, String post) throws Exception {
		// The interface object's class is not named here, so onPost is found by reflection. Its
		// arguments are the page URL, the form action and the encoded POST body, standing in for
		// the injected script.
		Object recorder = shadowOf((WebView) wizard().findViewById(R.id.wvWizardWebView)).getJavascriptInterface("PostRecorder");
		Method onPost = recorder.getClass().getMethod("onPost", String.class, String.class, String.class);
		onPost.setAccessible(true);
		onPost.invoke(recorder, fromUrl, action, post);
	}

	/** On Wi-Fi, the person sends a search form, then the login form; Next lists both. */
	void recordTwoForms(String loginAction, String loginPost) throws Exception {
		// The search form is recorded first and the login form second, so they take radio indexes
		// 0 and 1.
		openWizard();
		joinWifi("PortalNet");
		next();
		submit("http://portal.example/search", "http://portal.example/find", "q=wifi");
		submit("http://portal.example/login", loginAction, loginPost);
		next();
	}

	/**
	 * Index 1 is the second form recorded, the login form from recordTwoForms.
	 */
	void chooseSecondForm() {
		((RadioButton) ((RadioGroup) wizard().findViewById(R.id.rgWizardLoginInformations)).getChildAt(1)).setChecked(true);
	}

	void type(int id, String value) {
		((EditText) wizard().findViewById(id)).setText(value);
	}

	@Test
	public void recordsTheLoginFormAndAddsTheConnection() throws Exception {
		openWizard();
		assertTrue(shownMessage().contains(wizard().getString(R.string.wizard_welcome_text)));
		joinWifi("PortalNet");
		next();
		TracebleWebView page = (TracebleWebView) wizard().findViewById(R.id.wvWizardWebView);
		assertEquals(View.VISIBLE, page.getVisibility());
		// Next loads this fixed URL first, before any portal page is seen.
		assertEquals("http://www.google.com", shadowOf(page).getLastLoadedUrl());

		// Each page that finishes loading gets the recording script.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://portal.example/login");
		// The page client is called by hand, and the evaluated script is read back from the
		// shadow.
		assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("PostRecorder.onPost"));

		submit("http://portal.example/login?from=x", "http://portal.example/auth?lang=en", "user=bob&pass=secret&ok=1");
		next();
		assertEquals("PortalNet", text(R.id.etStartSSID));
		assertEquals("http://portal.example/login", text(R.id.etStartUrl));
		assertEquals("http://portal.example/auth", text(R.id.etUrl));
		// The start URL drops its "?from=x" query and the form URL drops "?lang=en". The
		// parameters are then written as query pairs, ";", and the POST pairs joined by ",".
		assertEquals("lang=en;user=bob,pass=secret,ok=1", text(R.id.etParameters));

		View finish = wizard().findViewById(R.id.btnWizardFinishButton);
		type(R.id.etName, "Hotel");
		type(R.id.etUsername, "bob");
		// Name and username alone leave Finish disabled; it enables only once the password is also
		// typed.
		assertFalse(finish.isEnabled());
		type(R.id.etPassword, "secret");
		assertTrue(finish.isEnabled());
		finish.performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(wizard()).getResultCode());
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(wizard()).getResultIntent());
		LinearLayout list = (LinearLayout) main.findViewById(R.id.llConnectionsList);
		// The new connection shows at index 1 of the list.
		assertEquals("Hotel", ((TextView) list.getChildAt(1)).getText().toString());
		List<LoginInformation> all = stored();
		assertEquals(1, all.size());
		assertEquals("http://portal.example/auth?lang=en", all.get(0).Url());
		// The typed username and password values are swapped for placeholders, while ok=1 and the
		// URL's query stay as recorded.
		assertEquals("user=<username>&pass=<password>&ok=1", all.get(0).Post());
		assertEquals("bob", all.get(0).Username());
		assertEquals("secret", all.get(0).Password());

		// The same start URL under another id is refused.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(wizard()).getResultIntent());
		// The refusal only raises a toast; the stored count stays at one.
		assertEquals(main.getString(R.string.alreadyAdded), ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored().size());
	}

	@Test
	public void offWifiShowsTheNotConnectedMessage() throws Exception {
		openWizard();
		// No joinWifi here, so the first Next finds no network and hides Next, leaving no way
		// forward.
		next();
		assertTrue(shownMessage().contains(wizard().getString(R.string.wizard_not_connected_to_network)));
		assertEquals(View.GONE, wizard().findViewById(R.id.btnWizardNextButton).getVisibility());
	}

	@Test
	public void noRecordedFormShowsTheNoLoginMessage() throws Exception {
		openWizard();
		joinWifi("PortalNet");
		next();
		// The second Next runs with no submitted form.
		next();
		assertTrue(shownMessage().contains(wizard().getString(R.string.wizard_no_login_informations_found)));
	}

	@Test
	public void severalFormsAreListedAndSurviveRestarts() throws Exception {
		recordTwoForms("http://portal.example/auth?lang=en&v=2", "user=bob&pass=secret");
		assertList();

		controller.recreate();
		assertList();

		chooseSecondForm();
		// The summary separates pairs with ", " and joins the two parts with "; ". etParameters
		// below uses the same parts without spaces.
		assertEquals("lang=en, v=2; user=bob, pass=secret", text(R.id.tvMoreInformations));
		next();
		assertEquals("lang=en,v=2;user=bob,pass=secret", text(R.id.etParameters));
		type(R.id.etName, "Hotel");

		// Recreating on the details step must keep that step shown, along with the typed name and
		// the chosen form's URL.
		controller.recreate();
		assertEquals(View.VISIBLE, wizard().findViewById(R.id.libLoginInformationBlock).getVisibility());
		assertEquals(View.VISIBLE, wizard().findViewById(R.id.btnWizardFinishButton).getVisibility());
		assertEquals("Hotel", text(R.id.etName));
		assertEquals("http://portal.example/auth", text(R.id.etUrl));
	}

	@Test
	public void aFormWithoutPostFieldsSurvivesARestartAndIsAdded() throws Exception {
		recordTwoForms("http://portal.example/accept?user=bob&pass=secret", "");
		controller.recreate();
		chooseSecondForm();
		next();
		// With an empty POST body, only the query pairs appear before ";".
		assertEquals("user=bob,pass=secret;", text(R.id.etParameters));
		type(R.id.etName, "Hotel");
		type(R.id.etUsername, "bob");
		type(R.id.etPassword, "secret");
		wizard().findViewById(R.id.btnWizardFinishButton).performClick();

		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(wizard()).getResultIntent());
		// The placeholders land in the URL's query, since the credentials travelled there.
		assertEquals("http://portal.example/accept?user=<username>&pass=<password>", stored().get(0).Url());
		assertEquals("", stored().get(0).Post());
	}

	void assertList() {
		RadioGroup radios = (RadioGroup) wizard().findViewById(R.id.rgWizardLoginInformations);
		assertEquals(View.VISIBLE, radios.getVisibility());
		assertEquals(2, radios.getChildCount());
		assertEquals("http://portal.example/find", ((RadioButton) radios.getChildAt(0)).getText().toString());
		assertEquals("http://portal.example/auth", ((RadioButton) radios.getChildAt(1)).getText().toString());
		// The search form's action has no query, so the summary starts with "; ".
		assertEquals("; q=wifi", text(R.id.tvMoreInformations));
	}
}
