/*
 * Shared helpers for the screen tests. They write Score and State to GeoPrefs, start each screen
 * from the intent that was sent, drive the main looper or the real clock, and find the right
 * answer by comparing the views on screen with GameData. Every helper is static and works on
 * whatever activity it is given; the only per-test state is reset in signOut.
 */
package com.ralrinor.geochallenge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.ralrinor.beans.Country;
import com.ralrinor.data.GameData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Walks the app as a user would: each screen is started from the intent that the one before it
 * sent. Answer slots are the four views of a question, and the right one is found on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Kinds of question for correctSlot: FLAG and SHAPE compare image resource ids, CAPITAL
	 * compares button text.
	 */
	static final int FLAG = 0, SHAPE = 1, CAPITAL = 2;
	/**
	 * Slot views of GameActivity in slot order, so index i of either array is answer slot i.
	 */
	static final int[] IMAGES = {R.id.imageViewFirst, R.id.imageViewSecond, R.id.imageViewThird, R.id.imageViewFourth};
	static final int[] BUTTONS = {R.id.buttonFirst, R.id.buttonSecond, R.id.buttonThird, R.id.buttonFourth};

	/** App statics outlive a test in Robolectric: every test starts signed out and with no records. */
	@Before
	public void signOut() {
		// Set by reflection because the field is private and MainActivity never clears it itself.
		ReflectionHelpers.setStaticField(MainActivity.class, "isConnected", false);
		// Static collections the tests read to see what was unlocked and what was submitted;
		// cleared so earlier tests leave nothing behind.
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.best.clear();
	}

	static SharedPreferences prefs() {
		// Same file name and mode as the app, so values written here are the ones the activities
		// read.
		return RuntimeEnvironment.getApplication().getSharedPreferences("GeoPrefs", Activity.MODE_PRIVATE);
	}

	static MainActivity signIn() {
		// By the time setup returns, the client's posted connection has run and the static flag is
		// set, as launcherOpensMainScreenAndSignsIn checks.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the activity that `from` started last, after checking that it is the expected one. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity also removes the intent, so a later call sees the next one
		// started, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Built from the sent intent, so the new activity gets exactly what its caller sent.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Stores a round and score, then enters the round through its information screen. */
	static GameActivity round(int state, int score) {
		// Written before the information screen is built, so the screen sees this round and score.
		prefs().edit().putInt("State", state).putInt("Score", score).commit();
		InformationActivity information = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// This tap is what makes the information screen start GameActivity.
		information.findViewById(R.id.imageViewButtonStart).performClick();
		return next(information, GameActivity.class);
	}

	static void idle(long millis) {
		// Moves the main looper's clock forward and runs everything due by then; no real time
		// passes, so the activities' own threads are not advanced.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper in real time until the activity's clock thread starts the next screen. */
	static void waitForNextScreen(Activity activity) throws InterruptedException {
		// Deadline of thirty seconds in nanoseconds; past it the loop gives up, and the caller's
		// next() then fails its assertion.
		long end = System.nanoTime() + 30000000000L;
		while (shadowOf(activity).peekNextStartedActivity() == null && System.nanoTime() < end) {
			// The real sleep lets the activity's clock thread run; idle then handles what that
			// thread posted, such as starting the next screen.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The slot that shows the asked country's flag, shape or capital. */
	static int correctSlot(Activity activity, int[] slots, int kind) {
		// The asked country is found by the name on screen, then each slot is compared with its
		// capital text or with its flag or shape resource id.
		String name = text(activity, R.id.textViewCountry);
		for (Country country : new GameData(activity).getGameData()) {
			if (!country.getCountry().equals(name)) continue;
			for (int i = 0; i < 4; i++) {
				if (kind == CAPITAL ? text(activity, slots[i]).equals(country.getCapital())
						: shownImage(activity, slots[i]) == (kind == FLAG ? country.getFlagID() : country.getShapeID()))
					return i;
			}
		}
		// Reached when no country carries that name or no slot matches it.
		throw new AssertionError("no slot shows the answer for " + name);
	}

	static int shownImage(Activity activity, int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, which is what
		// getFlagID and getShapeID return.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int score(Activity activity) {
		// Keeps only the digits, so a text such as "4500 Pts" gives 4500; a digit in the title
		// would join the number.
		return Integer.parseInt(text(activity, R.id.textViewScore).replaceAll("\\D", ""));
	}

	/** Waits the second the question takes to show, taps the right slot or the one after it and gives the points won. */
	static int answer(Activity activity, int[] slots, int kind, boolean right) {
		// The question is read only after this second of looper time, in which the screen shows
		// it.
		idle(1000);
		int before = score(activity);
		int slot = correctSlot(activity, slots, kind);
		// A wrong answer taps the next slot, wrapping from 3 to 0, so it never hits the right one.
		activity.findViewById(slots[right ? slot : (slot + 1) % 4]).performClick();
		// The gain is read from the score text before and after the tap, so a wrong answer gives
		// 0.
		return score(activity) - before;
	}
}
