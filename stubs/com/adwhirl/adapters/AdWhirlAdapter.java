// Stand-in for the AdWhirl SDK: no ad network is called, so the names go nowhere.
package com.adwhirl.adapters;

public class AdWhirlAdapter {

	public static void setGoogleAdSenseAppName(String name) {
	}

	public static void setGoogleAdSenseCompanyName(String name) {
	}
}
