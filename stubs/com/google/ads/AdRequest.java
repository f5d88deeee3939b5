/*
 * Stand-in for the AdMob banner SDK's AdRequest. Test devices change nothing here: no ad is fetched.
 */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public AdRequest addTestDevice(String device) {
		return this;
	}
}
