/*
 * Shows the main screen, signs in to Google Play games while it is visible, and on Play resets the
 * stored game so a fresh one starts. The client connects in onStart and disconnects in onStop. A
 * success only sets the static isConnected flag, and this class never sets it back to false, so it
 * stays true after the disconnect. ScoreView and the game screens read it through isConnectedToGP
 * to decide whether to build clients of their own. A connection failure starts the sign-in
 * resolution at most once per activity, and its answer comes back through onActivityResult.
 */
package com.ralrinor.geochallenge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

/**
 * Main screen and launcher. It signs in to Google Play games, which the other screens ask about
 * through isConnectedToGP, and Play starts a new game.
 */
public class MainActivity extends Activity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	/**
	 * Editor on GeoPrefs, the file that the information, game and score screens read Score and
	 * State from; made once in onCreate and reused for every Play tap.
	 */
	private SharedPreferences.Editor editor;

	//googleplay
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Static, so it belongs to the process rather than to this activity: set by the first
	 * onConnected and kept through onStop and through any later activity.
	 */
	private static boolean isConnected = false;
	/**
	 * Request code given to the sign-in resolution; onActivityResult acts only on results that
	 * carry it.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * True while a sign-in resolution is out, so a failure reported meanwhile does not start a
	 * second one.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * Cleared by the first failure, so the resolution starts automatically only once; later
	 * failures are left as they are.
	 */
	private boolean mAutoStartSignInFlow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.buttonPlay).setOnClickListener(this);
		// MODE_PRIVATE and the name GeoPrefs must match the other screens, or they would read a
		// different file.
		editor = getSharedPreferences("GeoPrefs", MODE_PRIVATE).edit();

		// Only this client registers a failure listener, so sign-in problems are handled on this
		// screen alone.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Drive.API)
				.addScope(Drive.SCOPE_FILE)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();
	}

	/**
	 * Play starts a new game: round 0 with no score, after its information screen.
	 */
	@Override
	public void onClick(View view) {
		// Both values are reset before the information screen opens, so it shows round 0 (flags)
		// even after an unfinished game left State 2 and a score behind.
		editor.putInt("Score", 0);
		editor.putInt("State", 0);
		editor.commit();
		startActivity(new Intent(getApplicationContext(), InformationActivity.class));
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

	/**
	 * True once this screen's client has connected; the game screens then build their own clients.
	 */
	public static boolean isConnectedToGP() {
		return isConnected;
	}

	//Google Play Service Handling onStart, onStop, onConnected, onConnectionFailed, onConnectionSuspended

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, pairing with the disconnect in onStop, so the client is connected
		// only while the screen is visible.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A client that is still connecting is not disconnected, so its connection can still
		// finish and call onConnected after the screen has stopped.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Only the shared flag changes; nothing else here depends on being connected.
		isConnected = true;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// First failure: the auto flag is true, so it is cleared and resolving is set; if no
		// resolution could be started, resolving is cleared at once. Any later failure finds the
		// auto flag false and does nothing.
		if (!mResolvingConnectionFailure) {
			if (mAutoStartSignInFlow) {
				mAutoStartSignInFlow = false;
				mResolvingConnectionFailure = true;
				// Returns true when it started a resolution under RC_SIGN_IN; when it could not,
				// it shows "Error" instead.
				if (!BaseGameUtils.resolveConnectionFailure(this,
						mGoogleApiClient, connectionResult, RC_SIGN_IN,
						"Error")) {
					mResolvingConnectionFailure = false;
				}
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The flag stays true through the suspension; this only asks the client to connect again.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		if (request == RC_SIGN_IN) {
			// Cleared for any sign-in result; since the auto flag is already false, later failures
			// still start no new resolution.
			mResolvingConnectionFailure = false;
			if (response == RESULT_OK) {
				// On success the connection is tried again, and onConnected then sets the flag.
				mGoogleApiClient.connect();
			} else {
				// A cancelled or failed sign-in shows the unknown_error text and leaves the client
				// unconnected.
				BaseGameUtils.showActivityResultError(this, request, response, R.string.unknown_error);
			}
		}
	}
}
