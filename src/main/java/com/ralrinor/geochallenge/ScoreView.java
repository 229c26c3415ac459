/*
 * Shows the stored score and, when MainActivity is signed in, submits it from onConnected each
 * time this screen's client connects. The client exists only if the flag was set when onCreate
 * ran, and onStart and onStop check the flag again before they touch the client.
 */
package com.ralrinor.geochallenge;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

/**
 * Score screen: shows the score kept in the GeoPrefs preferences and, when MainActivity is signed
 * in to Google Play games, submits it to the leaderboard once this screen's client connects.
 */
public class ScoreView extends Activity implements GoogleApiClient.ConnectionCallbacks {

	/**
	 * Read once in onCreate, so onConnected submits the value that was shown rather than reading
	 * GeoPrefs again.
	 */
	private int score;

	//googleplay
	private GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_view);
		score = getSharedPreferences("GeoPrefs", MODE_PRIVATE).getInt("Score", 0);
		((TextView) findViewById(R.id.textViewScore)).setText(getString(R.string.title_score) + "\n\n" + score + " Pts");

		// When not signed in, mGoogleApiClient stays null, which is why every later use sits
		// behind the same check.
		if(MainActivity.isConnectedToGP())
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(Drive.API)
					.addScope(Drive.SCOPE_FILE)
					.addConnectionCallbacks(this)
					.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
					.addApi(Games.API).addScope(Games.SCOPE_GAMES)
					.build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(MainActivity.isConnectedToGP())
			mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(MainActivity.isConnectedToGP()){
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Runs on every connection, so coming back to this screen or reconnecting after a
		// suspension submits the same score again.
		Games.Leaderboards.submitScore(mGoogleApiClient, GameActivity.LEADERBOARD_ID, score);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Only reached with a client, since callbacks are registered on it alone.
		mGoogleApiClient.connect();
	}
}
