/*
 * Tests GameView, a game screen with its own slot ids, driven straight from State 1 to 3 rather
 * than through InformationActivity. One test checks which kind of question each state shows and
 * that the clock ends the game. The other plays a streak, checks the points and the achievements
 * unlocked, then checks that back stores the score and the counters and that a restarted screen
 * reconnects before it unlocks anything.
 */
package com.ralrinor.geochallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.View;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class GameViewTest extends AppTest {

	/**
	 * GameView's slot views in slot order, used in place of AppTest's IMAGES and BUTTONS.
	 */
	static final int[] VIEW_IMAGES = {R.id.imageViewOne, R.id.imageViewTwo, R.id.imageViewThree, R.id.imageViewFour};
	static final int[] VIEW_BUTTONS = {R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour};

	/**
	 * State picks the kind of question: 1 flags, 2 shapes, 3 capitals, as the first test shows.
	 */
	static GameView start(int state, int score) {
		prefs().edit().putInt("State", state).putInt("Score", score).commit();
		return Robolectric.buildActivity(GameView.class).setup().get();
	}

	@Test
	public void showsFlagsShapesThenCapitalsAndEndsOnTheClock() throws InterruptedException {
		// correctSlot throws unless some slot shows the expected kind, so each of these calls is
		// the check.
		correctSlot(start(1, 0), VIEW_IMAGES, FLAG);
		GameView shapes = start(2, 0);
		correctSlot(shapes, VIEW_IMAGES, SHAPE);
		GameView capitals = start(3, 0);
		correctSlot(capitals, VIEW_BUTTONS, CAPITAL);
		assertEquals(View.VISIBLE, capitals.findViewById(R.id.buttonOne).getVisibility());
		assertEquals(View.INVISIBLE, capitals.findViewById(R.id.imageViewOne).getVisibility());

		// With no time left, the game ends without waiting out the clock.
		ReflectionHelpers.setField(shapes, "time", 0);
		waitForNextScreen(shapes);
		next(shapes, InformationActivity.class);
		// Back as the clock ends the game changes nothing more.
		shapes.onBackPressed();
		assertNull(shadowOf(shapes).getNextStartedActivity());
		assertEquals(3, prefs().getInt("State", -1));
	}

	@Test
	public void streaksScoreAndUnlockThenBackStoresTheCounters() {
		GameView game = start(1, 0);
		// The third and sixth answers carry streak bonuses; the six gains sum to 3600000, the
		// score stored after back.
		int[] points = {300000, 300000, 900000, 300000, 300000, 1500000};
		for (int gain : points) assertEquals(gain, answer(game, VIEW_IMAGES, FLAG, true));
		assertTrue(Games.Achievements.unlocked.contains(ReflectionHelpers.getField(game, "THREEINROW")));
		assertTrue(Games.Achievements.unlocked.contains(ReflectionHelpers.getField(game, "SIXINROW")));
		String pointsAchievement = ReflectionHelpers.getField(game, "TENTHSDPTS");
		// Not yet unlocked, though the score is already 3600000; the next answer, even a wrong
		// one, unlocks it.
		assertFalse(Games.Achievements.unlocked.contains(pointsAchievement));

		assertEquals(0, answer(game, VIEW_IMAGES, FLAG, false));
		// GameView vibrates for 150 ms on a wrong answer, whereas GameActivity vibrates for 200
		// ms.
		assertEquals(150, shadowOf((Vibrator) game.getSystemService(GameView.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(Games.Achievements.unlocked.contains(pointsAchievement));

		game.onBackPressed();
		next(game, EndGameActivity.class);
		// Back keeps the score and State 1 and opens EndGameActivity, unlike GameActivity's back,
		// which clears both.
		assertEquals(3600000, prefs().getInt("Score", -1));
		assertEquals(1, prefs().getInt("State", -1));
		// Counters stored on back after the six right answers and one wrong one above; Cans
		// matches the six.
		assertEquals(1, prefs().getInt("Thir", -1));
		assertEquals(1, prefs().getInt("Sir", -1));
		assertEquals(6, prefs().getInt("Cans", -1));

		// Leaving and coming back reconnects; an answer before that unlocks nothing.
		Games.Achievements.unlocked.clear();
		// Runs the full pause, stop, start and resume cycle, so the client is disconnected and
		// then connected again.
		GameView back = Robolectric.buildActivity(GameView.class).setup().pause().stop().start().resume().get();
		back.findViewById(R.id.imageViewOne).performClick();
		assertTrue(Games.Achievements.unlocked.isEmpty());
		answer(back, VIEW_IMAGES, FLAG, true);
		assertTrue(Games.Achievements.unlocked.contains(pointsAchievement));
	}
}
