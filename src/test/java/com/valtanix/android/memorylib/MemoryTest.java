/*
 * Plays the memory game through its views: start() builds the Memory activity and runs pending
 * main-looper work so the board is dealt, and helpers walk the keypad rows to collect the
 * BrickView cards. A card's image is read from the board's imageResource array at the card's id.
 * Image equality is used to find a card's matching partner or any card that does not match. Time
 * moves only when the main looper is idled for whole seconds, which runs the countdown's posted
 * steps. Played sounds are read from a SoundPool shadow, and screens the game opens are read from
 * the activity shadow.
 */
package com.valtanix.android.memorylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MemoryTest {

	private Memory memory;
	private MemoryView board;

	/** Starts the game and lets the first layout pass build the board. */
	private void start() {
		memory = Robolectric.buildActivity(Memory.class).setup().get();
		// Idling runs the work queued during setup; the board is only read after this.
		shadowOf(Looper.getMainLooper()).idle();
		board = (MemoryView) memory.findViewById(R.id.child_memory_view);
	}

	private ViewGroup keypad() {
		return (ViewGroup) memory.findViewById(R.id.keypad);
	}

	private List<BrickView> cards() {
		List<BrickView> cards = new ArrayList<BrickView>();
		// The keypad holds rows and each row holds cards, so the flat list follows row order.
		for (int r = 0; r < keypad().getChildCount(); r++) {
			ViewGroup row = (ViewGroup) keypad().getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				cards.add((BrickView) row.getChildAt(c));
			}
		}
		return cards;
	}

	private int image(BrickView card) {
		// The card id is used directly as the index into the board's image array.
		return board.imageResource[card.getId()];
	}

	/** The other card with the same image. */
	private BrickView partner(BrickView card) {
		for (BrickView other : cards()) {
			// The check other != card keeps a card from matching itself; a card without a pair
			// falls through to the AssertionError.
			if (other != card && image(other) == image(card)) {
				return other;
			}
		}
		throw new AssertionError("no partner");
	}

	/** A card whose image differs from the given one. */
	private BrickView other(BrickView card) {
		for (BrickView other : cards()) {
			if (image(other) != image(card)) {
				return other;
			}
		}
		throw new AssertionError("no other card");
	}

	private static boolean faceUp(BrickView card) {
		// By this test's convention, child 1 of the flipper is the face and child 0 the back.
		return card.getDisplayedChild() == 1;
	}

	private String shown(int id) {
		return ((TextView) memory.findViewById(id)).getText().toString();
	}

	private void tick(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private ShadowSoundPool sounds() {
		// The board exposes no sound pool, so it is read by reflection from the sound manager's
		// field.
		return shadowOf((SoundPool) ReflectionHelpers.getField(board.mSoundManager, "mSoundPool"));
	}

	private Intent nextStarted() {
		return shadowOf(memory).getNextStartedActivity();
	}

	@Test
	public void startBuildsTwentyCardsTurnedToRowsOnATallArea() {
		start();
		assertEquals(20, cards().size());
		// 20 cards in 5 rows means 4 per row when upright; in landscape the same 20 fill 4 rows of
		// 5.
		assertEquals(5, keypad().getChildCount());
		assertEquals("0", shown(R.id.game_tries));
		assertEquals("90", shown(R.id.game_left));
	}

	@Test
	@Config(qualifiers = "land")
	public void wideAreaKeepsFiveColumns() {
		start();
		assertEquals(20, cards().size());
		assertEquals(4, keypad().getChildCount());
	}

	@Test
	public void countdownStartsAtMaxTimePlusTheSizesExtraSeconds() {
		// Each pair is a game size and the countdown expected at the start, in seconds.
		String[][] sizes = { { "6", "66" }, { "12", "70" }, { "16", "80" }, { "20", "90" } };
		for (String[] size : sizes) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
					.edit().putString(Prefs.OPT_GAME_SIZE, size[0]).commit();
			// The size is read when the game starts, so a new activity is built after each
			// preference write.
			start();
			assertEquals(Integer.parseInt(size[0]), cards().size());
			assertEquals(size[1], shown(R.id.game_left));
		}
	}

	@Test
	public void oddGameSizeDealsOneCardWithoutAPair() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString(Prefs.OPT_GAME_SIZE, "35").commit();
		start();
		assertEquals(35, cards().size());
		Set<Integer> images = new HashSet<Integer>();
		for (BrickView card : cards()) {
			assertNotEquals(0, image(card));
			images.add(image(card));
		}
		// 35 cards make 17 pairs and one single card, so 18 distinct images; no card may have
		// image 0.
		assertEquals(18, images.size());
	}

	@Test
	public void tapsFlipCardsMatchPairsAndCountTries() {
		start();
		BrickView first = cards().get(0);
		BrickView wrong = other(first);
		BrickView pair = partner(first);

		first.performClick();
		assertTrue(faceUp(first));
		// The first tap starts the countdown and already shows one second gone, 90 to 89.
		assertEquals("89", shown(R.id.game_left));
		wrong.performClick();
		assertTrue(faceUp(wrong));
		assertEquals("1", shown(R.id.game_tries));

		// A third tap after a mismatch turns the two mismatched cards back down.
		pair.performClick();
		assertFalse(faceUp(first));
		assertFalse(faceUp(wrong));
		first.performClick();
		assertTrue(faceUp(first) && faceUp(pair));
		// A matched pair stays face up and disabled, so it can no longer be tapped.
		assertFalse(first.isEnabled() || pair.isEnabled());
		assertEquals("2", shown(R.id.game_tries));
		assertTrue(sounds().wasResourcePlayed(R.raw.success));

		tick(1);
		assertEquals("88", shown(R.id.game_left));
	}

	@Test
	public void tapOnAFaceUpCardIsIgnored() {
		start();
		BrickView first = cards().get(0);
		first.performClick();
		first.performClick();
		assertTrue(faceUp(first));
		assertEquals("0", shown(R.id.game_tries));
		partner(first).performClick();
		assertFalse(first.isEnabled());
	}

	@Test
	public void allPairsFoundShowsTheSuccessScreenWithTheCardImageAsReward() {
		start();
		cards().get(0).performClick();
		// The expected 6 seconds is the one counted at the first tap plus the five idled here.
		tick(5);
		partner(cards().get(0)).performClick();
		// Matched cards are disabled, so only unmatched ones are tapped, each with its partner.
		for (BrickView card : cards()) {
			if (card.isEnabled()) {
				card.performClick();
				partner(card).performClick();
			}
		}
		assertTrue(sounds().wasResourcePlayed(R.raw.completion));
		Intent shown = nextStarted();
		assertEquals(Information.class.getName(), shown.getComponent().getClassName());
		assertEquals("Well done! All pairs found in 6 seconds.",
				shown.getStringExtra("com.valtanix.android.memoryview.Message"));
		assertTrue(shown.getBooleanExtra("com.valtanix.android.memoryview.Result", false));
		// The expected reward image is whatever getImageId(1) returns on this board.
		assertEquals(board.getImageId(1),
				shown.getIntExtra("com.valtanix.android.memoryview.ImageId", 0));
	}

	@Test
	public void rewardCounterWrapsAtItsMaximum() {
		start();
		assertEquals(1, Prefs.getNextInt(memory, 10));
		// With 9 stored and a maximum of 10, the next value wraps to 0 and then goes on to 1.
		PreferenceManager.getDefaultSharedPreferences(memory).edit()
				.putInt(Prefs.INT_ITERATOR, 9).commit();
		assertEquals(0, Prefs.getNextInt(memory, 10));
		assertEquals(1, Prefs.getNextInt(memory, 10));
	}

	@Test
	public void countdownTurnsRedUnderTenAndFailsAtZero() {
		start();
		cards().get(0).performClick();
		// After the first tap shows 89, 79 seconds bring it to 10, still grey; one more second
		// turns it red at 9.
		tick(79);
		assertEquals("10", shown(R.id.game_left));
		assertEquals(Color.LTGRAY, ((TextView) memory.findViewById(R.id.game_left)).getCurrentTextColor());
		tick(1);
		assertEquals("9", shown(R.id.game_left));
		assertEquals(Color.RED, ((TextView) memory.findViewById(R.id.game_left)).getCurrentTextColor());
		// Reaching 0 opens the failure screen, whose message names the starting 90 seconds.
		tick(9);
		assertEquals("0", shown(R.id.game_left));
		Intent shown = nextStarted();
		assertEquals(Information.class.getName(), shown.getComponent().getClassName());
		assertEquals("Time is up! You had 90 seconds.",
				shown.getStringExtra("com.valtanix.android.memoryview.Message"));
		assertFalse(shown.getBooleanExtra("com.valtanix.android.memoryview.Result", true));
		assertEquals(memory.getResources().getIdentifier("failure", "drawable", memory.getPackageName()),
				shown.getIntExtra("com.valtanix.android.memoryview.ImageId", 0));
	}

	@Test
	public void resetDealsANewBoardAndStopsTheTimer() {
		start();
		BrickView first = cards().get(0);
		first.performClick();
		other(first).performClick();
		tick(2);
		memory.findViewById(R.id.reset_button).performClick();
		assertEquals("0", shown(R.id.game_tries));
		assertEquals("90", shown(R.id.game_left));
		for (BrickView card : cards()) {
			assertFalse(faceUp(card));
			assertTrue(card.isEnabled());
		}
		// Two further seconds leave 90 in place, so reset also stopped the countdown.
		tick(2);
		assertEquals("90", shown(R.id.game_left));
	}

	@Test
	public void aboutButtonAndSettingsMenuOpenTheirScreens() {
		start();
		memory.findViewById(R.id.about_button).performClick();
		assertEquals(About.class.getName(), nextStarted().getComponent().getClassName());
		MenuItem settings = shadowOf(memory).getOptionsMenu().findItem(R.id.settings);
		assertNotNull(settings);
		// The item is passed straight to the handler rather than tapped on a shown menu.
		memory.onOptionsItemSelected(settings);
		assertEquals(Prefs.class.getName(), nextStarted().getComponent().getClassName());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void changingGameSizeOrBrickSizeRebuildsTheBoard() {
		start();
		Prefs settings = Robolectric.buildActivity(Prefs.class).setup().get();
		((ListPreference) settings.findPreference(Prefs.OPT_GAME_SIZE)).setValue("12");
		assertEquals(12, cards().size());
		assertEquals("70", shown(R.id.game_left));

		BrickView first = cards().get(0);
		first.performClick();
		((CheckBoxPreference) settings.findPreference(Prefs.OPT_BRICKSIZE)).setChecked(false);
		assertEquals(12, cards().size());
		// A new card object face down shows the board was dealt again, not just redrawn.
		assertNotEquals(first, cards().get(0));
		assertFalse(faceUp(cards().get(0)));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void soundSettingOffPlaysNoSound() {
		start();
		Prefs settings = Robolectric.buildActivity(Prefs.class).setup().get();
		((CheckBoxPreference) settings.findPreference(Prefs.OPT_MUSIC)).setChecked(false);
		BrickView first = cards().get(0);
		first.performClick();
		// With sound off a pair still matches and disables, but no success sound is played.
		partner(first).performClick();
		assertFalse(first.isEnabled());
		assertFalse(sounds().wasResourcePlayed(R.raw.success));
	}
}
