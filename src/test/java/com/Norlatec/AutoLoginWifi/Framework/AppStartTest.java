/*
 * Starts the app as the launcher would, by resolving the single MAIN/LAUNCHER activity of the demo
 * package and driving it through Robolectric, then checks how the main screen differs inside and
 * outside demo mode. launch returns the controller so other tests can recreate the activity, while
 * startLauncher returns only the running activity; the Dropbox and main screen tests reuse both.
 * The first test relies on the demo Application having switched demo mode on in onCreate, and the
 * second switches it off before launching.
 */
package com.Norlatec.AutoLoginWifi.Framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.Norlatec.AutoLoginWifiDemo.AutoLoginWifiDemoApplication;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The app starts from the manifest's launcher inside the demo Application.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> launch() throws Exception {
		// setPackage limits the query to the demo package, so exactly one activity is expected; a
		// second launcher entry, or none, fails the size check before any class is loaded.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.Norlatec.AutoLoginWifiDemo");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		// The activity class comes from the resolved entry's name, so the test follows whichever
		// activity the manifest marks as launcher; the cast is unchecked, hence the suppression on
		// the method.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		// setup() takes the activity through create, start, resume and visible, so the returned
		// controller holds a fully shown screen.
		return Robolectric.buildActivity(launcher, main).setup();
	}

	static Activity startLauncher() throws Exception {
		return launch().get();
	}

	@Test
	public void startsTheDemoMainScreen() throws Exception {
		// Robolectric builds the manifest's Application before each test, so this checks that the
		// demo Application is the one in use.
		assertTrue(RuntimeEnvironment.getApplication() instanceof AutoLoginWifiDemoApplication);
		Activity activity = startLauncher();

		TextView title = (TextView) activity.findViewById(R.id.tvAppNameTitle);
		assertEquals(activity.getString(R.string.app_name_demo), title.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ssServiceStatus).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bsBackupStatus).getVisibility());
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.frmAds);
		// In demo mode the ad frame holds exactly one AdView, and its text is "Ad".
		assertEquals(1, ads.getChildCount());
		assertEquals("Ad", ((AdView) ads.getChildAt(0)).getText().toString());

		// A result coming back checks demo mode again and keeps the one banner.
		activity.findViewById(R.id.btnAdd).performClick();
		// The add button starts an activity for a result; answering it with RESULT_CANCELED and
		// counting again shows that the result path does not add a second banner.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, ads.getChildCount());

		View market = activity.findViewById(R.id.btnMarket);
		assertEquals(View.VISIBLE, market.getVisibility());
		market.performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store button opens the market page of the full package.
		assertEquals("market://details?id=com.Norlatec.AutoLoginWifiFull", store.getDataString());
	}

	@Test
	public void outOfDemoModeShowsNoAdNorStoreButton() throws Exception {
		// Demo mode is switched off after the Application switched it on, so the screen shows the
		// regular title, no ad child and no store button.
		AutoLoginWifiHelper.stopDemoMode();
		Activity activity = startLauncher();

		assertEquals(activity.getString(R.string.app_name),
				((TextView) activity.findViewById(R.id.tvAppNameTitle)).getText().toString());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.frmAds)).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.btnMarket).getVisibility());
	}
}
