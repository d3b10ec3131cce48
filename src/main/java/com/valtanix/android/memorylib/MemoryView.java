package com.valtanix.android.memorylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Board for a pairs game. It builds a grid of BrickView cards, deals shuffled pairs, tracks up to
 * two face-up cards, counts tries and matches, and runs a count-up or count-down timer.
 */
public class MemoryView extends TableLayout implements View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	protected SoundManager mSoundManager;
	protected BrickView firstButton;
	protected BrickView secondButton;
	protected RelativeLayout game;
	
	protected Stack<Integer> images = new Stack<Integer>();
	/**
	 * Holds one drawable id per card, indexed by the card's view id. It has room for 35 cards, the
	 * largest game size.
	 */
	protected int[] imageResource = new int[35];

	private boolean clicked = false;

	protected ArrayList<View> buttons = new ArrayList<View>();

	// Indicates if the first or second time a card has been selected
	protected boolean clickedTwice = false;
	protected boolean clickedOnce = false;

	protected int firstButtonId;
	private static final String TAG = "MemoryView";

	protected int found = 0;
	protected int tries = 0;
	/**
	 * Number of cards; the number of pairs is max / 2.
	 */
	protected int max = 10;
	protected int buttonSize;
	protected int brickNumberWidth = 5;
	protected int brickNumberHeight = 4;

	protected static final int SUCCESS = 1;
	protected static final int COMPLETION = 2;
	private RefreshHandler mRedrawHandler = new RefreshHandler();

	private int maxTime = 0;
	private int deltaTime = 0;
	private boolean countDown = false;
	private boolean showReward = false;
	private int currentTime = 0;
	private boolean gameRunning = false;
	
	// UI Elements
	protected Button reset;
	protected Button about;
	protected TextView status;
	protected TextView gameTries;
	protected TableLayout layout_2;
	private int defImageId;

	public MemoryView(Context context) {
		super(context);
		this.setFocusableInTouchMode(true);
		this.setOrientation(TableLayout.VERTICAL);
	}

	public MemoryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setFocusableInTouchMode(true);
		this.setOrientation(TableLayout.VERTICAL);

		defImageId = R.drawable.clear;

		// Create a sound manager to initialise the sounds
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(context);
		mSoundManager.addSound(SUCCESS, R.raw.success);
		mSoundManager.addSound(COMPLETION, R.raw.completion);

		// Set up a listener whenever a key changes
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		prefs.registerOnSharedPreferenceChangeListener(this);

		getGameSize();
		showReward = getRewardOption();

		// A positive max_time makes the timer count down from maxTime + deltaTime. Zero or less
		// counts up from 0.
		maxTime = getMaxtime();
		if (maxTime > 0) {
			countDown = true;
		}
	}

	/**
	 * Maps the game size preference to a grid and to deltaTime, the extra countdown seconds. E.g.
	 * 12 gives 4x3 and 10 seconds, while 35 gives 7x5 and keeps deltaTime at 35.
	 */
	private void getGameSize() {
		int gameSize = Prefs.getGameSize(getContext());
		deltaTime = gameSize;
		// Sizes not listed fall through to a 3x2 grid, with max and deltaTime still set to that
		// size.
		if (gameSize == 35) {
			brickNumberWidth = 7;
			brickNumberHeight = 5;
		} else if (gameSize == 25) {
			brickNumberWidth = 5;
			brickNumberHeight = 5;
		} else if (gameSize == 20) {
			deltaTime = 30;
			brickNumberWidth = 5;
			brickNumberHeight = 4;
		} else if (gameSize == 16) {
			deltaTime = 20;
			brickNumberWidth = 4;
			brickNumberHeight = 4;
		} else if (gameSize == 12) {
			deltaTime = 10;
			brickNumberWidth = 4;
			brickNumberHeight = 3;
		} else if (gameSize == 9) {
			brickNumberWidth = 3;
			brickNumberHeight = 3;
		} else {
			brickNumberWidth = 3;
			brickNumberHeight = 2;
		}
		max = gameSize;
	}

	protected void setupRandomImages() {
		// Each index from 0 to max/2-1 goes in twice, e.g. max 12 gives pairs 0..5 in twelve
		// slots. An odd max adds index max/2 once, e.g. max 9 gives pairs 0..3 and a single 4.
		for (int i = 0; i < max / 2; i++) {
			// add two, one for each card
			images.push(i);
			images.push(i);
		}
		if (max % 2 != 0)
			images.push(max / 2);

		// Randomise the images
		Collections.shuffle(images);
	}

	/**
	 * Card size depends on the measured game area, so the board is built in a one-shot layout
	 * listener rather than here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Layout file
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.keypad,
				this);

		this.reset = (Button) findViewById(R.id.reset_button);
		this.status = (TextView) findViewById(R.id.game_left);
		this.gameTries = (TextView) findViewById(R.id.game_tries);

		this.reset.setOnClickListener(this);

		// Set the size of the cards
		final TableLayout layout1 = (TableLayout) findViewById(R.id.keypad);
		ViewTreeObserver vto = layout1.getViewTreeObserver();
		// Get the screen width and calculate the top card size
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// clean up
				layout1.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				// The listener is removed first so the board is built only on the first pass. When
				// the area is taller than wide, the grid turns to more rows. E.g. 480x800 with 5x4
				// becomes 4 columns by 5 rows, and buttonSize = min(120, 160) = 120.
				if (game.getMeasuredWidth() < game.getMeasuredHeight()) {
					int tmp = brickNumberWidth;
					brickNumberWidth = brickNumberHeight;
					brickNumberHeight = tmp;
				}

				// set button size of the small cards
				buttonSize = Math.min(game.getMeasuredWidth()
						/ brickNumberWidth, game.getMeasuredHeight()
						/ brickNumberHeight);

				if (game.getMeasuredWidth() < game.getMeasuredHeight()) {
					if (brickNumberWidth > brickNumberHeight) {
						int tmp = brickNumberWidth;
						brickNumberWidth = brickNumberHeight;
						brickNumberHeight = tmp;
					}
				}
				
				// resetBoardPieces must run before gameReset, which initialises the buttons list
				// it fills.
				resetBoardPieces();
				gameReset();
			}
		});

		// game is assigned here, after the listener is added but before it can fire.
		this.game = (RelativeLayout) findViewById(R.id.game);
		this.about = (Button) findViewById(R.id.about_button);
		about.setOnClickListener(this);

		// Set timescale
		this.status.setText(countDown ? String.valueOf(maxTime + deltaTime) : "0");
	}

	protected void resetBoardPieces() {
		layout_2 = (TableLayout) findViewById(R.id.keypad);

		// Delete Boardstuff
		layout_2.removeAllViewsInLayout();

		// Reset the buttons
		buttons.clear();

		// assign IDs to each button and set them to their first
		// state: face down

		TableRow row;
		BrickView b;
		int id1 = 0;

		// Ids run from 0 to rows*cols-1 in row-major order and serve as indices into
		// imageResource.
		for (int i = 0; i < this.brickNumberHeight; i++) {
			row = new TableRow(getContext());
			row.setGravity(Gravity.NO_GRAVITY);
			for (int j = 0; j < this.brickNumberWidth; j++) {
				b = new BrickView(getContext());
				b.setId(id1);
				initButton(b);
				id1++;
				row.addView(b);
				buttons.add(b);
			}
			layout_2.addView(row);
		}
	}

	// initialise each button - face down
	private void initButton(BrickView button) {
		button.setDefault();
		button.setEnabled(true);
		button.setMaxHeight(this.buttonSize);
		button.setMaxWidth(this.buttonSize);
		button.setOnClickListener(this);
		button.invalidate();
	}

	// assign an image to each card
	protected void initImage() {
		for (int i = 0; i < max; i++) {
			// Get the image number from the stack
			int imageNumber = images.pop();

			int resID = getImageId(imageNumber);
			imageResource[i] = resID;
		}
	}

	// Called every time a button is pressed
	public void onClick(View v) {
		for (View button : buttons) {
			// If a game button is pressed
			if (v.getId() == button.getId()) {
				gameCheckSet(v, v.getId());
				// Initiate Timer
				if (!gameRunning) {
					// The first card tap starts the timer; updateUI then schedules itself once a
					// second.
					gameRunning = true;
					updateUI();
				}
				break;
			}
		}

		// If reset button is pressed
		if (v.getId() == R.id.reset_button) {
			gameReset();
			gameRunning = false;
		}

		// If an information button is pressed
		if (v.getId() == R.id.about_button) {
			gameRunning = false;
			Intent i = new Intent(getContext(), About.class);
			getContext().startActivity(i);

		}

		if (v.getId() == R.id.reward_view) {
		}
	}

	protected void gameReset() {
		found = 0;
		tries = 0;
		secondButton = null;
		firstButton = null;
		clickedTwice = false;
		clickedOnce = false;
		// Countdown starts at maxTime + deltaTime and count-up at 0. updateUI parses this text
		// back, so it must stay a plain integer.
		this.status.setText(countDown ? String.valueOf(maxTime + deltaTime) : "0");
		this.status.setTextColor(Color.LTGRAY);
		this.gameTries.setText(String.valueOf(tries));
		// New shuffled images are dealt before the cards are turned face down.
		setupRandomImages();
		initImage();
		for (View b : buttons) {
			initButton((BrickView) b);
		}
	}

	protected void gameCheckSet(View v, int id) {
		// Taps on a card already face up are ignored, so a card cannot pair with itself.
		if (v == this.firstButton || v == this.secondButton) {
			return;
		} else {
			BrickView b = (BrickView) v;
			// The face is set before the flip, so the rotation reveals the new image.
			b.setImageResource(imageResource[id]);
			b.showNext();
			setClicked(b, imageResource[id]);

			// Game complete
			if (found == max / 2) {
				// All pairs are found, e.g. 10 matches for 20 cards.
				gameRunning = false;
				// sound for completion
				playAudio(COMPLETION);

				if (showReward) {

					// The reward index cycles through 0..max/2-1 across games via a stored
					// counter.
					int nextImageId = getNextImageId(max / 2);
					int resID = getRewardId(nextImageId);
					// Countdown reports seconds left and count-up reports seconds elapsed.
					int displayTime = countDown ? (maxTime + deltaTime - currentTime) : currentTime;
					Intent information_intent = new Intent(getContext(),
							Information.class);
					String unformattedMessage = getResources().getString(R.string.information_message_success);
					String message = String.format(unformattedMessage, displayTime);
					
					information_intent
							.putExtra(
									"com.valtanix.android.memoryview.ImageId",
									resID);
					information_intent.putExtra(
							"com.valtanix.android.memoryview.Message",
							message);
					information_intent.putExtra(
							"com.valtanix.android.memoryview.Result", true);
					getContext().startActivity(information_intent);
					gameRunning = false;
				}
			}
		}
	}

	public void stopGame() {
		gameRunning = false;
	}

	protected void playAudio(int id) {
		if (Prefs.getAudio(getContext()))
			mSoundManager.playSound(id);
	}

	/**
	 * The first card is remembered. A second card either locks both on a match, or both stay face
	 * up until the next tap flips them back before that tap is handled. Cards match when their
	 * drawable ids are equal.
	 */
	protected void setClicked(BrickView v, int id) {
		// If the card has twice been clicked without a match
		if (this.clickedTwice) {
			// Clear the wrong pairs
			this.secondButton.showNext();
			this.firstButton.showNext();
			this.secondButton = null;
			this.firstButton = null;
			this.clickedTwice = false;
			this.clickedOnce = false;

		}

		if (this.clickedOnce) {
			// If the button matches
			if (id == this.firstButtonId) {
				// Disabled cards stay face up for the rest of the game.
				v.setEnabled(false);
				this.firstButton.setEnabled(false);
				this.clickedTwice = false;
				this.clickedOnce = false;
				found++;
				// The last match skips this sound; gameCheckSet plays the completion sound
				// instead.
				if (found != max / 2)
					playAudio(SUCCESS);
			}

			// If the button does not match
			else {
				// Set the clicked twice value to true
				this.secondButton = v;
				this.clickedTwice = true;
			}

			// Every second card counts as one try, matched or not.
			this.tries += 1;
			this.gameTries.setText(String.valueOf(tries));

		} else {
			this.clickedOnce = true;
			this.firstButtonId = id;
			this.firstButton = v;
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// A change of game size or brick size rebuilds and restarts the board from the already
		// measured game area.
		if (key.equals(Prefs.OPT_GAME_SIZE) || key.equals(Prefs.OPT_BRICKSIZE)) {
			
			getGameSize();
			if (game.getMeasuredWidth() < game.getMeasuredHeight()) {
				if (brickNumberWidth > brickNumberHeight) {
					int tmp = brickNumberWidth;
					brickNumberWidth = brickNumberHeight;
					brickNumberHeight = tmp;
				}
			}
			
			// set button size of the small cards
			buttonSize = Math.min(game.getMeasuredWidth() / brickNumberWidth, game.getMeasuredHeight() / brickNumberHeight);
			
			resetBoardPieces();
			gameReset();
			this.invalidate();
		}
	}

	/**
	 * Looks up the drawable named "image" plus the number, e.g. 3 gives image3. The result is 0
	 * when none exists.
	 */
	public int getImageId(int imageNumber) {
		return getResources().getIdentifier(
				"image" + imageNumber, "drawable",
				getContext().getPackageName());
	}

	public int getRewardId(int imageNumber) {
		int imageID = getResources().getIdentifier(
				"reward" + imageNumber, "drawable",
				getContext().getPackageName());
		// With no reward drawable, the card image of the same number is shown.
		if (imageID == 0) {
			imageID = getImageId(imageNumber);
		}
		return imageID;
	}

	protected void setStatusText(String string) {
	}

	protected void setResetText(String string) {
		this.reset.setText(string);
	}
	
	private int getMaxtime() {
		return getResources().getInteger(R.integer.max_time);
	}
	
	private boolean getRewardOption() {
		return (getResources().getInteger(R.integer.show_reward) != 0);
	}

	protected void setGameTriesText(String string) {
		this.gameTries.setText(string);
	}

	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			updateUI();
		}

		/**
		 * At most one tick stays pending, because an earlier one is dropped before the next is
		 * queued.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	// Advances the timer once per second while the game runs
	private void updateUI() {
		if (found == max / 2)
			gameRunning = false;
		
		if (gameRunning) {
			int diffTime = 0;
			if (countDown) {
				diffTime = -1;
			} else {
				diffTime = 1;
			}
			// The shown text is the timer state, read back and stepped by one each tick.
			currentTime = Integer.parseInt((String) status.getText()) + diffTime;
			if (currentTime >= 10) {
				mRedrawHandler.sleep(1000);
				status.setText(String.valueOf(currentTime));
			} else if (currentTime > 0 && currentTime < 10) {
				if (countDown) {
					status.setTextColor(Color.RED);
				}
				// Between 1 and 9 the countdown turns red. At 0 or below, no further tick is
				// queued, the game stops and the failure screen opens.
				mRedrawHandler.sleep(1000);
				status.setText(String.valueOf(currentTime));
			} else {
				gameRunning = false;
				status.setText(String.valueOf(0));
				int resID = getResources().getIdentifier("failure",
						"drawable", getContext().getPackageName());
				String unformattedMessage = getResources().getString(R.string.information_message_failure);
				String message = String.format(unformattedMessage, (maxTime + deltaTime));
				Intent information_intent = new Intent(getContext(), Information.class);
				information_intent.putExtra("com.valtanix.android.memoryview.ImageId",	resID);
				information_intent.putExtra("com.valtanix.android.memoryview.Message", message);
				information_intent.putExtra("com.valtanix.android.memoryview.Result", false);
				getContext().startActivity(information_intent);
			}
		}
	}

	private int getNextImageId(int max) {
		return Prefs.getNextInt(getContext(), max);
	}
	
}
