/*
 * Shows the about screen, whose text has tappable links, and a button that opens a store listing
 * through an ACTION_VIEW intent. onClick gets the URI from getUrlOption. getUrlOption checks the
 * installed packages for two store apps, and if neither is present it falls back on the
 * market_link string resource.
 */
package com.valtanix.android.memorylib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class About extends Activity implements View.OnClickListener {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView content = (TextView) findViewById(R.id.about_content);
		// Without the link movement method, links in the about text would show but not respond to
		// taps.
		content.setMovementMethod(LinkMovementMethod.getInstance());

		findViewById(R.id.other_applications_button)
				.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.other_applications_button) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			String option = getUrlOption();
			i.setData(Uri.parse(option));
			startActivity(i);
		}
	}

	// Pick the store link that matches the installed market app
	private String getUrlOption() {
		String url;
		String market = getResources().getString(R.string.market_link);
		Log.v("getUrlOption",market);
		// The checks run in order, so if both store apps are installed the first one wins.
		if (isApplicationIstalledByPackageName("com.slideme.sam.manager")) {
			url = "sam://search?q=pub:\"exampleapps\"";
		} else if (isApplicationIstalledByPackageName("com.amazon.venezia")) {
			url = "http://www.amazon.com/gp/mas/dl/android?p=com.example.android.childcolorpop&showAll=1";
		} else {
			// With neither store app installed, the market_link resource decides: a value
			// containing "bazaar" gets the web address, and any other value gets the market search
			// URI.
			if (market.contains("bazaar")) {
				url = "http://exampleapps.example";
			} else {
				url = "market://search?q=pub:ExampleApps";
			}
		}
		Log.v("getUrlOption",url);
		return url;
	}

	private boolean isApplicationIstalledByPackageName(String packageName) {
		boolean result = false;
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		if (packs != null && packageName != null) {
			for (PackageInfo p : packs) {
				if (packageName.equals(p.packageName)) {
					result = true;
				}
			}
		}
		return result;
	}
}
