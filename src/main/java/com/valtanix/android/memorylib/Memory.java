/*
 * Main activity: it inflates the game layout, sets up the ad banner, routes volume keys to the
 * music stream, and offers an options menu whose settings item opens Prefs. addAd converts the
 * banner size from dp to pixels, limits the AdWhirl layout to it and registers this activity as
 * the layout's callback.
 */
package com.valtanix.android.memorylib;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.adapters.AdWhirlAdapter;

public class Memory extends Activity implements AdWhirlLayout.AdWhirlInterface {

	private static final String TAG = "Memory";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.libmain);

		addAd();
		
		// Makes the hardware volume keys change the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, Prefs.class));
		} else {
			// Items other than settings fall through to the platform's handling, and its return
			// value is passed back.
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	private void addAd() {
		int width = 320;
		int height = 52;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    	float density = displayMetrics.density; 
    	// Scaling by screen density turns the 320x52 dp banner into pixels, e.g. 640x104 at
    	// density 2.0.
    	width = (int)(width * density);
    	height = (int)(height * density);

		/*
		 * Set the app name and company name for Google Ads.
		 */
		AdWhirlAdapter.setGoogleAdSenseAppName(getResources().getString(R.string.app_name));
		AdWhirlAdapter.setGoogleAdSenseCompanyName("ExampleApps");
		// The configuration expiry timeout is five minutes, given in milliseconds (300000).
		AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
		AdWhirlLayout adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
		adWhirlLayout.setAdWhirlInterface(this);
		adWhirlLayout.setMaxWidth(width);
		adWhirlLayout.setMaxHeight(height);
		adWhirlLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void adWhirlGeneric() {
		Log.e("AdWhirl SDK", "In adWhirlGeneric()");
	}
}
