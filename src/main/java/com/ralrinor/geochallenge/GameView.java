package com.ralrinor.geochallenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.ralrinor.beans.Country;
import com.ralrinor.data.GameData;

import java.util.ArrayList;
import java.util.Random;

/**
 * Class with a countdown from 15 seconds to receive points.
 * Thread with the important game methods used on this class. 
 */

public class GameView extends Activity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	// Request code used to invoke sign in user interactions.
	private static final int RC_SIGN_IN = 9001;
	private Button buttonOne, buttonTwo, buttonThree, buttonFour;
	private ImageView imageViewOne, imageViewTwo, imageViewThree, imageViewFour;
	private TextView textViewCountry, textViewScore, textViewSeconds;
	private int correctButton, inARow, correctIndex, score, time = 15,
			position, state, threeInARowCount, sixInARowCount, correctAnswerCount;
	private ArrayList<Country> gameList;
	private ArrayList<Integer> playedIndexes;
	private ArrayList<Integer> generatedIndexes;
	private Random random;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private Vibrator vibrator;

	private volatile boolean isRunning = false;
	// Client used to interact with Google APIs.
	private GoogleApiClient mGoogleApiClient;
	private boolean isConnected = false;

	private final String THREEINROW = "CggIp4fun3oQAhAD";
	private final String SIXINROW = "CggIp4fun3oQAhAE";
	private final String TENTHSDPTS = "CggIp4fun3oQAhAF";
	private final String TWOFIVEPTS = "CggIp4fun3oQAhAG";
	private final String FIFTYTHSDPTS = "CggIp4fun3oQAhAH";

	// Are we currently resolving a connection failure?
	private boolean mResolvingConnectionFailure = false;

	// Has the user clicked the sign-in button?
	private boolean mSignInClicked = false;

	// Set to true to automatically start the sign in flow when the Activity
	// starts.
	// Set to false to require the user to click the button in order to sign in.
	private boolean mAutoStartSignInFlow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_view);

		initComponents();

		// These counters carry over between modes through the "GeoPrefs" preferences and are
		// written back in finishGame; state chooses what setImage draws.
		state = sharedPreferences.getInt("State", 0);
		score = sharedPreferences.getInt("Score", 0);
		threeInARowCount = sharedPreferences.getInt("Thir", 0);
		sixInARowCount = sharedPreferences.getInt("Sir", 0);
		correctAnswerCount = sharedPreferences.getInt("Cans", 0);

		// State 3 answers with capital names on the buttons, so the image views are hidden and the
		// buttons shown.
		if (state == 3) {
			hideImageViews();
			showButtons();
		}
		textViewScore.setText("Score " + score);
		textViewSeconds.setText("Sec. " + time);

		createQuestion();

		// Set before the countdown thread starts, which runs only while this flag is true.
		isRunning = true;
		inARow = 0;
		gameloop();

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Drive.API)
				.addScope(Drive.SCOPE_FILE)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.build();
	}

	/**
	 * Achievement thresholds are checked before this answer's points are added, so they use the
	 * score reached by earlier answers.
	 */
	private void processAnswer(int answer) {
		if (isConnected) {
			// Check for achievements
			if (score >= 2500000) {
				unlockAchievement(TENTHSDPTS);
			}
			if (score >= 5000000) {
				unlockAchievement(TWOFIVEPTS);
			}

			if (score >= 10000000) {
				unlockAchievement(FIFTYTHSDPTS);
			}

		}

		// An answer of 0 from an unmatched view never equals correctButton (1 to 4), so it counts
		// as wrong.
		if (answer == correctButton) {
			correctAnswerCount++;
			score += 300000;
			inARow++;
		} else {

			inARow = 0;
			vibrator.vibrate(150);
		}

		// Six straight correct answers give 6 x 300000 + 600000 + 1200000 = 3600000 points.
		if (inARow == 3) {
			threeInARowCount++;
			score += 600000;

			if (isConnected) {
				unlockAchievement(THREEINROW);
			}

		}

		if (inARow == 6) {
			sixInARowCount++;
			score += 1200000;

			if (isConnected) {
				unlockAchievement(SIXINROW);
			}
			// Resetting after six lets the three and six bonuses be earned again in the same game.
			inARow = 0;
		}
		createQuestion();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				textViewScore.setText("Score " + score);
			}
		});
	}

	/**
	 * Retries until it finds an index not yet asked; once all 45 have been asked, the game ends
	 * instead.
	 */
	private int generateCorrectIndex() {
		int number = random.nextInt(45);
		if (playedIndexes.size() < 45) {
			while (playedIndexes.contains(number)) {
				number = random.nextInt(45);
			}
		} else {
			finishGame();
		}
		playedIndexes.add(number);
		return number;
	}

	private void createQuestion() {
		correctIndex = generateCorrectIndex();
		// Slot 1 to 4 that gets the right answer; the other three get distractors.
		correctButton = random.nextInt(4) + 1;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				textViewCountry.setText(gameList.get(correctIndex).getCountry());
				fillAnswer(1, imageViewOne, buttonOne);
				fillAnswer(2, imageViewTwo, buttonTwo);
				fillAnswer(3, imageViewThree, buttonThree);
				fillAnswer(4, imageViewFour, buttonFour);
				// Resets the slot counter fillAnswer uses for the next question.
				position = 0;
			}
		});
		// Called on the UI thread, runOnUiThread runs the block at once, so this clear follows the
		// four fillAnswer calls.
		generatedIndexes.clear();
	}

	/**
	 * A distractor index is stored even for the correct slot, so generatedIndexes.get(position)
	 * stays aligned with the slot number.
	 */
	private void fillAnswer(int buttonNumber, ImageView imgView, Button btn) {
		int randomIndex = random.nextInt(45);
		while (generatedIndexes.contains(randomIndex)
				|| randomIndex == correctIndex) {
			randomIndex = random.nextInt(45);
		}
		generatedIndexes.add(randomIndex);
		if (buttonNumber == correctButton) {
			setImage(imgView, btn, correctIndex);
		} else {
			setImage(imgView, btn, generatedIndexes.get(position));
		}
		position++;
	}

	private void setImage(ImageView imageView, Button button, int index) {
		// State 1 shows flags, state 2 shapes; any other state puts the capital name on the
		// button.
		if (state == 1) {
			imageView.setImageDrawable(getResources().getDrawable(
					gameList.get(index).getFlagID()));
		} else if (state == 2) {
			imageView.setImageDrawable(getResources().getDrawable(
					gameList.get(index).getShapeID()));
		} else {
			button.setText(gameList.get(index).getCapital());
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		int answer = 0;

		if (id == buttonOne.getId() || id == imageViewOne.getId()) {
			answer = 1;
		} else if (id == buttonTwo.getId() || id == imageViewTwo.getId()) {
			answer = 2;
		} else if (id == buttonThree.getId() || id == imageViewThree.getId()) {
			answer = 3;
		} else if (id == buttonFour.getId() || id == imageViewFour.getId()) {
			answer = 4;
		}
		processAnswer(answer);
	}

	@Override
	public synchronized void onBackPressed() {
		// State 3 makes finishGame go to EndGameActivity and store the next state as 1.
		state = 3;
		finishGame();
	}

	/**
	 * Main loop of the Game. It is a countdown from [x] seconds and when the
	 * time runs out, the game finishes
	 */
	public void gameloop() {
		// The countdown runs off the UI thread, so screen updates go through runOnUiThread;
		// isRunning is volatile so this loop sees finishGame clear it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isRunning) {
					sleepTime(1000);
					if (time > 0) {
						time--;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								textViewSeconds.setText(time + " sec.");
							}
						});
					} else {
						// Runs on the countdown thread; clearing isRunning inside finishGame ends
						// this loop.
						finishGame();
					}
				}
			}
		}).start();
	}

	/**
	 * End the Game. It will create an intent for go back to the menu in case of
	 * the whole game is finished or restart some variables in order to start
	 * a new game mode.
	 */
	private synchronized void finishGame() {
		// The clock, the last answer and Back can each end the game; only the first one does.
		if (!isRunning) {
			return;
		}
		isRunning = false;

		Intent i;
		// Below state 3 the next mode comes after an information screen; after state 3 the game
		// ends and state restarts from 0.
		if (state != 3) {
			i = new Intent(getApplicationContext(), InformationActivity.class);
		} else {
			i = new Intent(getApplicationContext(), EndGameActivity.class);
			state = 0;
		}
		editor.putInt("Score", score);
		// Stores the next mode: state 1 saves 2, and state 3 saves 1 after the reset above.
		state += 1;
		editor.putInt("State", state);
		editor.putInt("Thir", threeInARowCount);
		editor.putInt("Sir", sixInARowCount);
		editor.putInt("Cans", correctAnswerCount);
		// commit writes synchronously, so the next activity reads these values.
		editor.commit();
		finish();
		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);

		startActivity(i);
	}

	private void sleepTime(int millis) {
		try {
			// An interrupt is ignored; the loop stops only when isRunning turns false.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	private void hideImageViews() {
		imageViewFour.setVisibility(View.INVISIBLE);
		imageViewOne.setVisibility(View.INVISIBLE);
		imageViewThree.setVisibility(View.INVISIBLE);
		imageViewTwo.setVisibility(View.INVISIBLE);
	}

	private void showButtons() {
		buttonFour.setVisibility(View.VISIBLE);
		buttonOne.setVisibility(View.VISIBLE);
		buttonThree.setVisibility(View.VISIBLE);
		buttonTwo.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * Initialise all Components and find all views
	 */
	private void initComponents() {
		buttonOne = findViewById(R.id.buttonOne);
		buttonOne.setOnClickListener(this);
		buttonTwo = findViewById(R.id.buttonTwo);
		buttonTwo.setOnClickListener(this);
		buttonThree = findViewById(R.id.buttonThree);
		buttonThree.setOnClickListener(this);
		buttonFour = findViewById(R.id.buttonFour);
		buttonFour.setOnClickListener(this);

		imageViewOne = findViewById(R.id.imageViewOne);
		imageViewOne.setOnClickListener(this);
		imageViewTwo = findViewById(R.id.imageViewTwo);
		imageViewTwo.setOnClickListener(this);

		imageViewThree = findViewById(R.id.imageViewThree);
		imageViewThree.setOnClickListener(this);

		imageViewFour = findViewById(R.id.imageViewFour);
		imageViewFour.setOnClickListener(this);

		textViewCountry = findViewById(R.id.textViewCountry);
		textViewScore = findViewById(R.id.textViewScore);
		textViewSeconds = findViewById(R.id.textViewSeconds);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		gameList = new GameData(getApplicationContext()).getGameData();
		playedIndexes = new ArrayList<Integer>();
		generatedIndexes = new ArrayList<Integer>();
		random = new Random();
		sharedPreferences = getSharedPreferences("GeoPrefs", MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	/**
	 * Callers check isConnected first, because the client must be connected to unlock.
	 */
	private void unlockAchievement(String ID) {
		Games.Achievements.unlock(mGoogleApiClient, ID);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
			isConnected = false;
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		isConnected = true;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (!mResolvingConnectionFailure) {
			// Has the user already clicked the sign-in button?
			if (mSignInClicked || mAutoStartSignInFlow) {
				// Clearing the auto-start flag means an automatic sign-in is tried only once.
				mAutoStartSignInFlow = false;
				mSignInClicked = false;
				// Blocks a second resolution while one is in progress; cleared here or in
				// onActivityResult.
				mResolvingConnectionFailure = true;

				// Try to resolve the connection failure by using any resolution
				// that Google Play Services suggests. We then check the result
				// in onActivityResult(), which is where any final failure cases
				// will be handled.
				if (!BaseGameUtils.resolveConnectionFailure(this,
						mGoogleApiClient, connectionResult, RC_SIGN_IN,
						"Error")) {
					mResolvingConnectionFailure = false;
				}
			}
		}
	}

	public void onConnectionSuspended(int cause) {
		// Attempt to reconnect
		mGoogleApiClient.connect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    if (requestCode == RC_SIGN_IN) {
	        mSignInClicked = false;
	        mResolvingConnectionFailure = false;
	        if (resultCode == RESULT_OK) {
	            // After a successful sign-in the client has to connect again.
	            mGoogleApiClient.connect();
	        }
	        else {
	            // Bring up an error dialog to alert the user that sign-in
	            // failed.
	            BaseGameUtils.showActivityResultError(this,
	                requestCode, resultCode, R.string.unknown_error);
	        }
	    }
	}
}
