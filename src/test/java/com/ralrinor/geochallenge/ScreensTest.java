/*
 * Builds single screens straight from stored Score and State, then checks what they show and what
 * each tap or back writes and starts. It also drives MainActivity's sign-in failure handling by
 * hand, calling onConnectionFailed and onActivityResult directly on an activity that was only
 * created, so no real connection gets in the way.
 */
package com.ralrinor.geochallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppTest {

	@Test
	public void launcherOpensMainScreenAndSignsIn() {
		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher intent; its component shows that MainActivity is the entry
		// point.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("Play", text(main, R.id.buttonPlay));
		// setup ran the posted connection, so the static flag is already set.
		assertTrue(MainActivity.isConnectedToGP());
	}

	@Test
	public void playStartsRoundZeroWithNoScore() {
		// Values left from an earlier game, which Play must clear.
		prefs().edit().putInt("Score", 9000).putInt("State", 2).commit();
		MainActivity main = signIn();
		main.findViewById(R.id.buttonPlay).performClick();

		assertEquals(0, prefs().getInt("Score", -1));
		assertEquals(0, prefs().getInt("State", -1));
		InformationActivity information = next(main, InformationActivity.class);
		// Round 0 is the flags round, so the information screen names flags.
		assertEquals(main.getString(R.string.flags), text(information, R.id.textViewInformation));
	}

	@Test
	public void informationScreenNamesEachRoundStartsItAndBacksOut() {
		// Information text for each State: 0 flags, 1 shapes, 2 capitals.
		int[] texts = {R.string.flags, R.string.shapes, R.string.capitals};
		for (int state = 0; state < 3; state++) {
			prefs().edit().putInt("State", state).commit();
			InformationActivity information = Robolectric.buildActivity(InformationActivity.class).setup().get();
			assertEquals(information.getString(texts[state]), text(information, R.id.textViewInformation));
		}

		prefs().edit().putInt("State", 1).putInt("Score", 7000).commit();
		InformationActivity information = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// Start finishes the information screen and opens GameActivity, so back from the round
		// does not return here.
		information.findViewById(R.id.imageViewButtonStart).performClick();
		assertTrue(information.isFinishing());
		assertEquals(GameActivity.class.getName(), shadowOf(information).getNextStartedActivity().getComponent().getClassName());

		information = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// Back here abandons the game: the stored Score 7000 and State 1 both become 0.
		information.onBackPressed();
		assertTrue(information.isFinishing());
		assertEquals(0, prefs().getInt("Score", -1));
		assertEquals(0, prefs().getInt("State", -1));
	}

	@Test
	public void endScreenShowsScoreAndLeadsOn() {
		prefs().edit().putInt("Score", 123450).putInt("State", 1).commit();
		EndGameActivity end = Robolectric.buildActivity(EndGameActivity.class).setup().get();
		// textViewScore holds the bare number and textViewScoreTitle holds the title and points,
		// in the same form as ScoreView's text.
		assertEquals("123450", text(end, R.id.textViewScore));
		assertEquals(end.getString(R.string.title_score) + "\n\n123450 Pts", text(end, R.id.textViewScoreTitle));

		// Submit keeps the stored score for ScoreView to read and finishes the end screen.
		end.findViewById(R.id.buttonSubmit).performClick();
		assertEquals(123450, prefs().getInt("Score", -1));
		assertTrue(end.isFinishing());
		next(end, ScoreView.class);

		end = Robolectric.buildActivity(EndGameActivity.class).setup().get();
		// New game clears Score and State and opens the flags information screen.
		end.findViewById(R.id.buttonNewGame).performClick();
		assertEquals(0, prefs().getInt("Score", -1));
		assertEquals(0, prefs().getInt("State", -1));
		InformationActivity information = next(end, InformationActivity.class);
		assertEquals(end.getString(R.string.flags), text(information, R.id.textViewInformation));

		prefs().edit().putInt("Score", 500).putInt("State", 1).commit();
		end = Robolectric.buildActivity(EndGameActivity.class).setup().get();
		// Back from the end screen also clears both values.
		end.onBackPressed();
		assertEquals(0, prefs().getInt("Score", -1));
		assertEquals(0, prefs().getInt("State", -1));
	}

	@Test
	public void scoreScreenSubmitsToLeaderboardOnlyWhenSignedIn() {
		prefs().edit().putInt("Score", 42000).commit();
		// Not signed in: ScoreView shows the score but builds no client, so nothing reaches the
		// leaderboard.
		ScoreView score = Robolectric.buildActivity(ScoreView.class).setup().get();
		assertEquals(score.getString(R.string.title_score) + "\n\n42000 Pts", text(score, R.id.textViewScore));
		assertTrue(Games.Leaderboards.best.isEmpty());

		// Sets the static flag, so the ScoreView opened next connects and submits from
		// onConnected.
		signIn();
		EndGameActivity end = Robolectric.buildActivity(EndGameActivity.class).setup().get();
		end.findViewById(R.id.buttonSubmit).performClick();
		next(end, ScoreView.class);
		// Submitted under GameActivity's leaderboard id with the stored 42000.
		assertEquals(Long.valueOf(42000), Games.Leaderboards.best.get(GameActivity.LEADERBOARD_ID));
	}

	@Test
	public void signInFailureStartsResolutionOrShowsError() {
		// Only created: onStart has not run, so no connection has been tried and only the calls
		// below drive it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		// A result that carries a resolution, so resolveConnectionFailure starts it with
		// RC_SIGN_IN (9001) instead of showing an error.
		PendingIntent signIn = PendingIntent.getActivity(main, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		main.onConnectionFailed(new ConnectionResult(signIn));
		assertEquals(9001, shadowOf(main).getLastIntentSenderRequest().requestCode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Cancelled: the unknown_error dialog appears and the flag stays false.
		main.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals(main.getString(R.string.unknown_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(MainActivity.isConnectedToGP());
		// RESULT_OK reconnects; idle runs the posted connection, which sets the flag.
		main.onActivityResult(9001, Activity.RESULT_OK, null);
		idle(0);
		assertTrue(MainActivity.isConnectedToGP());

		// A fresh activity, since the first one has used up its single automatic resolution; a
		// result with no resolution then shows "Error".
		main = Robolectric.buildActivity(MainActivity.class).create().get();
		main.onConnectionFailed(new ConnectionResult(null));
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
