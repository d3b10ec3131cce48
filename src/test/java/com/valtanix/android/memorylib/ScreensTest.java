/*
 * Builds the Information and About screens on their own. information() starts the result screen
 * with the three extras the game sends: the failure drawable looked up by name, a message and a
 * false result. The About test counts the link spans in the content and follows the
 * other-applications button, whose store link depends on which store packages the package manager
 * shadow lists as installed.
 */
package com.valtanix.android.memorylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Information information() {
		int failure = RuntimeEnvironment.getApplication().getResources()
				.getIdentifier("failure", "drawable", RuntimeEnvironment.getApplication().getPackageName());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Information.class)
				.putExtra("com.valtanix.android.memoryview.ImageId", failure)
				.putExtra("com.valtanix.android.memoryview.Message", "Time is up!")
				.putExtra("com.valtanix.android.memoryview.Result", false);
		// setup() resumes the activity, so the image and text are in place when read.
		return Robolectric.buildActivity(Information.class, intent).setup().get();
	}

	@Test
	public void informationShowsMessageAndUprightImageAndATapClosesIt() {
		Information shown = information();
		TextView text = (TextView) shown.findViewById(R.id.reward_text);
		ImageView image = (ImageView) shown.findViewById(R.id.reward_content);
		assertEquals("Time is up!", text.getText().toString());
		// The failure image is 64x48, landscape: it is shown turned upright.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(48, bitmap.getWidth());
		assertEquals(64, bitmap.getHeight());
		text.performClick();
		assertTrue(shown.isFinishing());

		// The first instance is already finishing, so the tap on the image needs a fresh one.
		Information again = information();
		again.findViewById(R.id.reward_content).performClick();
		assertTrue(again.isFinishing());
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// A bare PackageInfo with only a name is enough for the shadow to report the package as
		// installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static String storeLink(Activity about) {
		about.findViewById(R.id.other_applications_button).performClick();
		// The button starts an intent, and its data string is the store link that gets compared.
		return shadowOf(about).getNextStartedActivity().getDataString();
	}

	@Test
	public void aboutShowsTappableLinksAndOpensTheStoreOfTheInstalledStoreApp() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		TextView content = (TextView) about.findViewById(R.id.about_content);
		assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
		Spanned text = (Spanned) content.getText();
		// Exactly one link span is expected, tappable through LinkMovementMethod.
		assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);

		// With no store package installed, the default market search is expected.
		assertEquals("market://search?q=pub:ExampleApps", storeLink(about));
		install("com.amazon.venezia");
		assertTrue(storeLink(about).startsWith("http://www.amazon.com/gp/mas/dl/android"));
		// Installed packages stay installed, so the last link is built with both present and shows
		// that the later package takes precedence over the earlier one.
		install("com.slideme.sam.manager");
		assertEquals("sam://search?q=pub:\"exampleapps\"", storeLink(about));
	}
}
