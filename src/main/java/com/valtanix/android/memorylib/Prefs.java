/*
 * Settings screen built from the settings XML, plus static helpers that read the default shared
 * preferences. The helpers return the audio flag, the game size (stored as a string and parsed to
 * an int), and a persisted counter used to choose the next reward image.
 */
package com.valtanix.android.memorylib;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {

	// Option names and default values
	protected static final String OPT_MUSIC = "audio";
	protected static final boolean OPT_MUSIC_DEF = true;
	protected static final String OPT_BRICKSIZE = "bricksize";
	protected static final boolean OPT_BRICKSIZE_DEF = true;
	protected static final String OPT_GAME_SIZE = "game_size";
	protected static final String OPT_GAME_SIZE_DEF = "20";
	protected static final String INT_ITERATOR = "image_iterator";
	protected static final int INT_ITERATOR_DEF = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	// Get the current value of the music option
	public static boolean getAudio(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(OPT_MUSIC, OPT_MUSIC_DEF);
	}

	public static int getGameSize(Context context) {
		String result =  PreferenceManager.getDefaultSharedPreferences(context)
		.getString(OPT_GAME_SIZE, OPT_GAME_SIZE_DEF);
		// The size is stored as text, so a stored value that is not a number makes parseInt throw.
		return Integer.parseInt(result);
		
	}

	// Advances the stored image counter, wrapping at max
	public static int getNextInt(Context context, int max) {
		int value = PreferenceManager.getDefaultSharedPreferences(context).getInt(INT_ITERATOR, INT_ITERATOR_DEF);
		// With max 10, a stored 9 becomes 0 and a stored 3 becomes 4, so results stay in 0..max-1.
		// max must not be 0.
		value = (value + 1) % max;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(INT_ITERATOR, value).commit();
		return value;
	}
}
