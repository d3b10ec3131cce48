/*
 * Keeps the percentage's two digits in the app's default SharedPreferences under separate keys,
 * through static getters and setters that need only a Context. Moms reads them on create and
 * resume and writes them on pause. The class is also a PreferenceActivity, but its onCreate only
 * calls super.
 */
package com.cynonex.android.moms;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {

	private static final String TENS_NUMB = "tens_numb";
	/**
	 * Until a value is stored, these defaults give 15%: tens 1, units 5.
	 */
	private static final int TENS_NUMB_DEF = 1;
	private static final String SINGULAR_NUMB = "singular_numb";
	private static final int SINGULAR_NUMB_DEF = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static int getTens(final Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getInt(TENS_NUMB, TENS_NUMB_DEF);
	}

	/**
	 * commit writes synchronously on the calling thread, and its success result is ignored.
	 */
	public static void storeTens(final Context context, final int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(TENS_NUMB, value).commit();
	}

	public static int getSingular(final Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getInt(SINGULAR_NUMB, SINGULAR_NUMB_DEF);
	}

	public static void storeSingular(final Context context, final int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(SINGULAR_NUMB, value).commit();
	}

}
