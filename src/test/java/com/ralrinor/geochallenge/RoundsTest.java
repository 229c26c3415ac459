package com.ralrinor.geochallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.View;

import com.google.android.gms.games.Games;
import com.ralrinor.data.AdConnection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

public class RoundsTest extends AppTest {

	static final int[] MARKERS = {R.id.imageViewCorrectFirst, R.id.imageViewCorrectSecond, R.id.imageViewCorrectThird, R.id.imageViewCorrectFourth};

	/** A right answer within two seconds earns 5000 less half its delay in ms. */
	static void assertQuick(int points) {
		// A one-second delay gives 5000 - 500 = 4500; only a delay of two seconds or more falls to
		// 4000 or below.
		assertTrue("points " + points, points > 4000 && points <= 5000);
	}

	@Test
	public void flagsRoundScoresByDelayAndMarksTheRightFlag() throws InterruptedException {
		GameActivity game = round(0, 0);
		idle(0);
		Set<Integer> flags = new HashSet<>();
		for (int id : IMAGES) flags.add(shownImage(game, id));
		// Four different resource ids, so no flag is shown twice in one question.
		assertEquals(4, flags.size());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.buttonFirst).getVisibility());

		String country = text(game, R.id.textViewCountry);
		int slot = correctSlot(game, IMAGES, FLAG);
		assertQuick(answer(game, IMAGES, FLAG, true));
		// The marker of the slot found before the tap is shown once the question is answered.
		View marker = game.findViewById(MARKERS[slot]);
		assertEquals(View.VISIBLE, marker.getVisibility());
		// A tap in the pause, while the answered question is still shown, counts for nothing.
		int before = score(game);
		// question[4] is the right slot, so this is a right answer that still gains nothing.
		game.findViewById(IMAGES[((int[]) ReflectionHelpers.getField(game, "question"))[4]]).performClick();
		assertEquals(before, score(game));
		// After the one-second pause the marker hides again and another country is asked.
		idle(1000);
		assertEquals(View.INVISIBLE, marker.getVisibility());
		assertFalse(country.equals(text(game, R.id.textViewCountry)));

		assertEquals(0, answer(game, IMAGES, FLAG, false));
		// A wrong answer in GameActivity vibrates for 200 ms.
		assertEquals(200, shadowOf((Vibrator) game.getSystemService(GameActivity.VIBRATOR_SERVICE)).getMilliseconds());

		Thread.sleep(5000);
		// Five real seconds have passed, well past two, so the right answer earns exactly 2000
		// rather than the delay formula.
		assertEquals(2000, answer(game, IMAGES, FLAG, true));
	}

	@Test
	public void everyThirdRightAnswerInARowAddsBonusAndTwoSeconds() throws InterruptedException {
		GameActivity game = round(0, 0);
		// The clock stops, so that only the bonus changes its seconds.
		ReflectionHelpers.setField(game, "isRunning", false);
		Thread.sleep(1500);
		int seconds = ReflectionHelpers.getField(game, "time");

		assertQuick(answer(game, IMAGES, FLAG, true));
		assertQuick(answer(game, IMAGES, FLAG, true));
		// The wrong answer ends the streak, so the two right answers before it add no bonus and no
		// time.
		assertEquals(0, answer(game, IMAGES, FLAG, false));
		assertQuick(answer(game, IMAGES, FLAG, true));
		assertQuick(answer(game, IMAGES, FLAG, true));
		// Two right answers since the wrong one: no third in a row yet, so time is unchanged.
		assertEquals(seconds, (int) ReflectionHelpers.getField(game, "time"));
		// Third in a row since the wrong one: 15000 on top of the quick points.
		assertQuick(answer(game, IMAGES, FLAG, true) - 15000);

		// Two seconds are added even though the clock thread is stopped, so only the bonus can
		// have changed time.
		assertEquals(seconds + 2, (int) ReflectionHelpers.getField(game, "time"));
		assertEquals(View.VISIBLE, game.findViewById(R.id.imageViewPlusOneSec).getVisibility());
		idle(1000);
		// The bonus picture is shown for one second of looper time.
		assertEquals(View.INVISIBLE, game.findViewById(R.id.imageViewPlusOneSec).getVisibility());
	}

	@Test
	public void shapesRoundShowsShapesAndKeepsTheScore() {
		// The starting 10000 is kept, so one quick answer (over 4000) brings the total past 14000.
		GameActivity game = round(1, 10000);
		assertQuick(answer(game, IMAGES, SHAPE, true));
		assertTrue(score(game) > 14000);
	}

	@Test
	public void capitalsRoundShowsCapitalsOnButtons() {
		GameActivity game = round(2, 0);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.imageViewFirst).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.buttonFirst).getVisibility());
		assertQuick(answer(game, BUTTONS, CAPITAL, true));
	}

	@Test
	public void wholeGameRunsOnTheClockToTheEndScreen() throws InterruptedException {
		// Signed in first, so the game screens build and connect clients of their own.
		MainActivity main = signIn();
		main.findViewById(R.id.buttonPlay).performClick();
		InformationActivity information = next(main, InformationActivity.class);
		int[] kinds = {FLAG, SHAPE, CAPITAL};
		GameActivity game = null;
		// Rounds 0 to 2 in turn: each round's end stores the next state, so after the last round
		// State is 0 again.
		for (int state = 0; state < 3; state++) {
			information.findViewById(R.id.imageViewButtonStart).performClick();
			game = next(information, GameActivity.class);
			answer(game, state == 2 ? BUTTONS : IMAGES, kinds[state], true);
			answer(game, state == 2 ? BUTTONS : IMAGES, kinds[state], false);
			if (state == 0) {
				// This round waits the whole clock out in real time.
				Thread.sleep(2500);
				idle(0);
				assertTrue(text(game, R.id.textViewTime).matches("1[0-9] sec\\."));
			} else {
				// Later rounds jump to one second left, so only the first round waits out the
				// whole clock.
				ReflectionHelpers.setField(game, "time", 1);
			}
			waitForNextScreen(game);
			// The score on screen at the end of each round is what it stored.
			assertEquals(score(game), prefs().getInt("Score", -1));
			assertEquals((state + 1) % 3, prefs().getInt("State", -1));
			if (state < 2) {
				information = next(game, InformationActivity.class);
			}
		}
		// After the last round the game screen starts EndGameActivity itself, which shows the same
		// total.
		EndGameActivity end = next(game, EndGameActivity.class);
		assertEquals(score(game), score(end));
		// One quick right answer per round, each over 4000, so more than 12000 in all; the wrong
		// answers add nothing.
		assertTrue(score(end) > 12000);
	}

	@Test
	public void backLeavesTheRoundAndClearsIt() {
		GameActivity game = round(1, 25000);
		// Back finishes the round and zeroes Score and State, so the 25000 is lost.
		game.onBackPressed();
		assertTrue(game.isFinishing());
		assertEquals(0, prefs().getInt("Score", -1));
		assertEquals(0, prefs().getInt("State", -1));
	}

	@Test
	public void streaksOfSixAndTwelveUnlockWhenSignedIn() {
		signIn();
		GameActivity game = round(0, 0);
		// Six right answers in a row unlock id 0 but not id 1; six more (twelve) unlock id 1.
		for (int i = 0; i < 6; i++) answer(game, IMAGES, FLAG, true);
		assertTrue(Games.Achievements.unlocked.contains("YOUR_ACHIEVEMENT_ID_0"));
		assertFalse(Games.Achievements.unlocked.contains("YOUR_ACHIEVEMENT_ID_1"));
		for (int i = 0; i < 6; i++) answer(game, IMAGES, FLAG, true);
		assertTrue(Games.Achievements.unlocked.contains("YOUR_ACHIEVEMENT_ID_1"));
	}

	@Test
	public void scoresOverEachThresholdUnlockWhenSignedIn() {
		signIn();
		// Each game starts 5000 below a threshold: the first right answer leaves its achievement
		// locked and the second unlocks it, ids 2 to 4 in order.
		int[] thresholds = {200000, 350000, 500000};
		for (int i = 0; i < 3; i++) {
			GameActivity game = round(0, thresholds[i] - 5000);
			answer(game, IMAGES, FLAG, true);
			assertFalse(Games.Achievements.unlocked.contains("YOUR_ACHIEVEMENT_ID_" + (i + 2)));
			answer(game, IMAGES, FLAG, true);
			assertTrue(Games.Achievements.unlocked.contains("YOUR_ACHIEVEMENT_ID_" + (i + 2)));
		}

		// A game that stops disconnects; the next one's first answer, before its client connects,
		// unlocks nothing.
		Games.Achievements.unlocked.clear();
		// Setting up and then stopping one game disconnects its client before the next game is
		// built.
		Robolectric.buildActivity(GameActivity.class).setup().pause().stop();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).create().start().postCreate(null).resume().get();
		game.findViewById(IMAGES[((int[]) ReflectionHelpers.getField(game, "question"))[4]]).performClick();
		assertTrue(Games.Achievements.unlocked.isEmpty());
		answer(game, IMAGES, FLAG, true);
		assertTrue(Games.Achievements.unlocked.contains("YOUR_ACHIEVEMENT_ID_2"));
	}

	@Test
	public void nothingUnlocksWhenNotSignedIn() {
		// Starting at 495000, these answers cross the 500000 threshold, yet nothing unlocks while
		// signed out.
		GameActivity game = round(0, 495000);
		for (int i = 0; i < 6; i++) answer(game, IMAGES, FLAG, true);
		assertTrue(Games.Achievements.unlocked.isEmpty());
	}

	@Test
	public void interstitialFollowsThreeCountedGames() throws InterruptedException {
		// Played 2 to start: one abandoned round makes 3 with no ad, the next back shows the
		// interstitial and sets Played to 0.
		prefs().edit().putInt("Played", 2).commit();
		round(0, 0).onBackPressed();
		assertEquals(3, prefs().getInt("Played", -1));
		round(2, 0).onBackPressed();
		assertEquals("Ad: " + AdConnection.AD_UNIT_ID_INTERSTITIAL_GAME, ShadowToast.getTextOfLatestToast());
		assertEquals(0, prefs().getInt("Played", -1));

		// Clears the recorded toasts, so the null check below sees only new ones.
		ShadowToast.reset();
		round(2, 0).onBackPressed();
		// Played was 0 before this back, so no ad is shown.
		assertNull(ShadowToast.getLatestToast());

		prefs().edit().putInt("Played", 3).commit();
		GameActivity game = round(2, 0);
		// A round that ends on the clock is counted as well and shows the ad once Played is 3.
		ReflectionHelpers.setField(game, "time", 1);
		waitForNextScreen(game);
		// Runs the toast that was posted as the game ended.
		idle(0);
		assertEquals("Ad: " + AdConnection.AD_UNIT_ID_INTERSTITIAL_GAME, ShadowToast.getTextOfLatestToast());
	}
}
