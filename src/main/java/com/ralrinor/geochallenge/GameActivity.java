/*
 * Runs one timed round of a four-choice geography quiz, reading the running score and the round
 * type (0 flags, 1 shapes, otherwise capitals) from the "GeoPrefs" preferences. A background
 * thread counts down from 21 seconds while taps on the answer views are scored against the current
 * question, with a bonus and extra time for every third correct answer in a row. When time runs
 * out the score and the next round type are saved and the next activity is started, so rounds
 * chain through these preferences. If MainActivity reports a Google Play connection, a games
 * client is built, connected in onStart and used to unlock achievements.
 */
package com.ralrinor.geochallenge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.ralrinor.data.AdConnection;
import com.ralrinor.data.GameData;

public class GameActivity extends Activity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	private TextView textViewCountry;
	private TextView textViewScore;
	private TextView textViewTime;
	private Button buttonFirst;
	private Button buttonSecond;
	private Button buttonThird;
	private Button buttonFourth;
	private ImageView ivButtonFirst;
	private ImageView ivButtonSecond;
	private ImageView ivButtonThird;
	private ImageView ivButtonFourth;
	private ImageView ivCorrectFirst;
	private ImageView ivCorrectSecond;
	private ImageView ivCorrectThird;
	private ImageView ivCorrectFourth;
	private ImageView ivPlusTwoSec;

	private Vibrator vibrator;
	private GameData gameData;

	/**
	 * Slots 0 to 3 hold the option indices passed to GameData's lookup methods; slot 4 holds the
	 * position (0 to 3) of the correct option.
	 */
	private int[] question;

	private int score;
	/**
	 * Read from the "State" preference; finishGame advances it 0 to 1 to 2 and back to 0.
	 */
	private int gameState;
	private int timesPlayed;

	/**
	 * Volatile because the countdown thread decrements it while processAnswer adds bonus seconds
	 * on the UI thread; both writes lock on this activity.
	 */
	private volatile int time;
	private int correctAnswersInARow;
	/**
	 * Zero during initComponents so the first question is laid out at once; 1000 afterwards, which
	 * is how long an answered question stays visible.
	 */
	private int timeForShowingAnswer = 0;
	/**
	 * nanoTime when updateAnswers ran; onClick turns the gap into milliseconds in deltaTime.
	 */
	private long lastTime;
	private long deltaTime;

	private volatile boolean isRunning = false;
	private boolean showAd = false;
	private boolean isShowingAnswer = false;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	//ads
	private InterstitialAd interstitialAd;

	//googleplay
	private static GoogleApiClient mGoogleApiClient;
	/**
	 * Static, so unlockAchievement can test it without an instance; set by onConnected, cleared by
	 * onStop.
	 */
	private static boolean isConnected = false;
	private static final int RC_SIGN_IN = 9001;
	private static int REQUEST_LEADERBOARD = 1000;
	private boolean mResolvingConnectionFailure = false;
	private boolean mAutoStartSignInFlow = true;
	private boolean mSignInClicked = false;

	//data strings
	static final String LEADERBOARD_ID ="YOUR_LEADERBOARD_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		initComponents();
		// The "Played" counter rises only when a flags round starts, capped at 3; the put is
		// written by the next commit on this editor.
		if(gameState == 0)
			if(sharedPreferences.getInt("Played", 0) < 3)
				editor.putInt("Played", sharedPreferences.getInt("Played", 0)+1);						
		// An ad is loaded only in the capitals round once three games have started; initAd resets
		// the counter, so this repeats every third game.
		if(gameState == 2)
			if(timesPlayed == 3)
				initAd();

		if(MainActivity.isConnectedToGP())
				mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Drive.API)
				.addScope(Drive.SCOPE_FILE)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();
	}

	@Override
	public void onClick(View view) {
		// While the answered question is still shown, a tap is not an answer to the next one.
		if(isShowingAnswer)
			return;
		// Stays -1 for an unlisted view id. Each slot maps from both its image and its button
		// because only one of the two sets is visible in a round.
		int givenAnswer = -1;
		switch (view.getId()) {
		case R.id.imageViewFirst:
		case R.id.buttonFirst:
			givenAnswer = 0;
			break;
		case R.id.imageViewSecond:
		case R.id.buttonSecond:
			givenAnswer = 1;
			break;
		case R.id.imageViewThird:
		case R.id.buttonThird:
			givenAnswer = 2;
			break;
		case R.id.imageViewFourth:
		case R.id.buttonFourth:
			givenAnswer = 3;
			break;		
		}
		// Includes the one-second answer display, since lastTime is set when the delayed update is
		// posted, not when it runs.
		deltaTime = ((System.nanoTime() - lastTime) / 1000000L);

		processAnswer(givenAnswer);
	}

	@Override
	public void onBackPressed() {
		// Leaving by back stops the countdown thread and resets score and state, so the next game
		// starts fresh with flags.
		isRunning = false;
		editor.putInt("Score", 0);
		editor.putInt("State", 0);
		editor.commit();
		if(showAd)
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					interstitialAd.show();
				}
			});
		super.onBackPressed();
	}

	/**
	 * The thread sleeps before each decrement, so the display first shows 20 one second after
	 * start. At zero it calls finishGame on this thread, which clears isRunning and ends the loop.
	 */
	private void gameLoop() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isRunning) {
					if(time > 0){
						sleepmillis(1000);
						synchronized (GameActivity.this) { time --; }
						runOnUiThread(new Runnable() {
							public void run() {
								textViewTime.setText(time + " sec.");
							}
						});
					} else {
						finishGame();
					}
				}
			}
		}).start();
	}

	/**
	 * Interruption is printed and swallowed; the loop simply continues.
	 */
	private void sleepmillis(int millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A fast answer earns 5000 minus half the elapsed milliseconds: 1200 ms gives 4400, 4999 ms
	 * gives 2501, and 5000 ms or more gives a flat 2000. Streak bonuses grow with the streak: 3 in
	 * a row adds 15000, 6 adds 30000, 9 adds 45000, each with two extra seconds.
	 */
	private void processAnswer(int givenAnswer) {
		if(givenAnswer == question[4]) {            
			if (deltaTime < 5000L) score +=  (5000 - deltaTime/2);
			else score += 2000;
			correctAnswersInARow++;
			// Achievements are checked before any streak bonus is added below, so score thresholds
			// see the score without it.
			if(MainActivity.isConnectedToGP())
				checkForAchievements();            
			if((correctAnswersInARow % 3)==0){
				score +=(correctAnswersInARow / 3) * 15000;
				synchronized (this) { time+=2; }
				showHidePlusTwoSec();
			}
		} else {
			// A wrong answer vibrates for 200 ms and resets the streak.
			vibrator.vibrate(200);
			correctAnswersInARow = 0;            
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textViewScore.setText("Score: " + score);
			}
		});
		// Blocks onClick until the delayed runnable in updateAnswers clears it.
		isShowingAnswer = true;
		// Called from onClick on the UI thread, so runOnUiThread runs the mark at once, reading
		// the answered question before the next line replaces it.
		showCorrectAnswer();
		question = gameData.getNewQuestion();
		updateAnswers();
	}

	/**
	 * Shows and then hides the bonus time indicator for correct answers in a row
	 */
	private void showHidePlusTwoSec(){
		// The Handler is created on the calling UI thread, so the hide runs there one second
		// later.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ivPlusTwoSec.setVisibility(View.VISIBLE);				
			}
		});
		new Handler().postDelayed(
				new Runnable() {
					public void run() {
						ivPlusTwoSec.setVisibility(View.INVISIBLE);
					}
				}, 
				1000);
	}

	/**
	 * Streak achievements fire only at exactly 6 and 12; score achievements are re-sent on every
	 * correct answer once past their threshold.
	 */
	private void checkForAchievements(){
		if(correctAnswersInARow == 6){			
			unlockAchievement(0);
		}
		if(correctAnswersInARow == 12){
			unlockAchievement(1);
		}
		if(score>200000){
			unlockAchievement(2);
		}
		if(score>350000){
			unlockAchievement(3);
		}
		if(score>500000){
			unlockAchievement(4);
		}
	}
	/**
	 * Unlocks the given achievement
	 * @param code
	 */
	public static void unlockAchievement(int code){
		String ID ="";
		switch(code){
		case 0:
			ID = "YOUR_ACHIEVEMENT_ID_0";
			break;
		case 1:
			ID = "YOUR_ACHIEVEMENT_ID_1";
			break;
		case 2:
			ID = "YOUR_ACHIEVEMENT_ID_2";
			break;
		case 3:
			ID = "YOUR_ACHIEVEMENT_ID_3";
			break;
		case 4:
			ID = "YOUR_ACHIEVEMENT_ID_4";
			break;
		}    	
		// isConnected is static: set in onConnected, cleared when onStop disconnects.
		if (isConnected)
			Games.Achievements.unlock(mGoogleApiClient, ID);
	} 

	/**
	 * Marks the correct answer on the UI thread, then hides the mark after timeForShowingAnswer.
	 */
	private void showCorrectAnswer() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any other value leaves every mark hidden.
				switch (question[4]) {
				case 0:
					ivCorrectFirst.setVisibility(View.VISIBLE);
					break;
				case 1:
					ivCorrectSecond.setVisibility(View.VISIBLE);
					break;
				case 2:
					ivCorrectThird.setVisibility(View.VISIBLE);
					break;
				case 3:
					ivCorrectFourth.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});

		hideCorrectAnswers();
	}

	/**
	 * Hides all four marks after timeForShowingAnswer; at start-up that delay is zero, so the
	 * marks are cleared immediately.
	 */
	private void hideCorrectAnswers() {
		new Handler().postDelayed(
				new Runnable() {
					public void run() {
						ivCorrectFirst.setVisibility(View.INVISIBLE);
						ivCorrectSecond.setVisibility(View.INVISIBLE);
						ivCorrectThird.setVisibility(View.INVISIBLE);
						ivCorrectFourth.setVisibility(View.INVISIBLE);
					}
				}, 
				timeForShowingAnswer);
	}

	/**
	 * This posts a delayed Runnable,
	 * then when question is flags or shapes it sets images from q[0]..[3]
	 * if its capitals it sets text from q[0]..[3]
	 */
	private void updateAnswers() {
		// After the delay the new options are drawn and taps are allowed again. For example, a tap
		// 1.5 s after the new options appear gives deltaTime of about 2500 and adds 3750.
		new Handler().postDelayed(
				new Runnable() {
					public void run() {
						isShowingAnswer = false;
						textViewCountry.setText(gameData.getCountryName());
						if (gameState == 0) { //flags
							ivButtonFirst
							.setImageDrawable(getResources().getDrawable(
									gameData.getFlagID(question[0])));
							ivButtonSecond
							.setImageDrawable(getResources().getDrawable(
									gameData.getFlagID(question[1])));
							ivButtonThird
							.setImageDrawable(getResources().getDrawable(
									gameData.getFlagID(question[2])));
							ivButtonFourth
							.setImageDrawable(getResources().getDrawable(
									gameData.getFlagID(question[3])));
						} else if (gameState == 1) { //shapes
							ivButtonFirst
							.setImageDrawable(getResources()
									.getDrawable(
											gameData.getShapeID(question[0])));
							ivButtonSecond
							.setImageDrawable(getResources()
									.getDrawable(
											gameData.getShapeID(question[1])));
							ivButtonThird
							.setImageDrawable(getResources()
									.getDrawable(
											gameData.getShapeID(question[2])));
							ivButtonFourth
							.setImageDrawable(getResources()
									.getDrawable(
											gameData.getShapeID(question[3])));
						} else { // capitals
							buttonFirst.setText(gameData.getCapitalName(question[0]));
							buttonSecond.setText(gameData.getCapitalName(question[1]));
							buttonThird.setText(gameData.getCapitalName(question[2]));
							buttonFourth.setText(gameData.getCapitalName(question[3]));
						}
					}
				},
				timeForShowingAnswer);
		lastTime = System.nanoTime();
		System.out.println("Last Time " + lastTime);
	}

	/**
	 * This initializes the intent to InformationActivity or EndGameActivity,
	 * Saves score and state to the sharedPreferences and starts the new activity;
	 */
	private void finishGame() {
		// Runs on the countdown thread. Flags and shapes rounds lead to InformationActivity; the
		// capitals round leads to EndGameActivity with the state wrapped to 0.
		isRunning = false;
		Intent intent ;
		if(gameState != 2){
			intent = new Intent(getApplicationContext(),
					InformationActivity.class);			
		}else{
			intent = new Intent(getApplicationContext(),
					EndGameActivity.class);		
			// The increment below makes it 0, so the next game starts with flags.
			gameState = -1;
		}
		gameState++;
		// The score carries over because the next round's initComponents reads it back; the commit
		// happens before the next activity starts.
		editor.putInt("Score", score);
		editor.putInt("State", gameState);
		editor.commit();
		if(showAd)
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					interstitialAd.show();
					
				}
			});
		finish();
		 overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
		startActivity(intent);

	}

	/**
	 * It initiates the Interstitial ad for the game activity
	 */
	private void initAd() {
		// The ad is only loaded here; finishGame or onBackPressed shows it once showAd is set.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AdConnection.AD_UNIT_ID_INTERSTITIAL_GAME);
		AdRequest adRequest = new AdRequest.Builder().build();
		adRequest.isTestDevice(getApplicationContext());
		interstitialAd.loadAd(adRequest);       
		showAd = true;	
		editor.putInt("Played", 0);
		editor.commit();
	}

	/**
	 * It first initiates the preferences: sharedPreferences and editor
	 * retrieves the saved score and state;
	 * initiates the layout components
	 * shows and hides them according to the state
	 * calls the gameLoop to start the gameLoop()
	 */
	private void initComponents() {		
		// Preferences come first because the saved state picks which answer views are shown. While
		// timeForShowingAnswer is still 0, the first question and mark reset are posted without
		// delay; it becomes 1000 only after the countdown thread has started.
		sharedPreferences = getSharedPreferences("GeoPrefs", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		score = sharedPreferences.getInt("Score", 0);
		gameState = sharedPreferences.getInt("State", 0);
		timesPlayed = sharedPreferences.getInt("Played", 0);
		textViewCountry = findViewById(R.id.textViewCountry);
		textViewScore = findViewById(R.id.textViewScore);
		textViewTime = findViewById(R.id.textViewTime);
		ivButtonFirst = findViewById(R.id.imageViewFirst);
		ivButtonSecond = findViewById(R.id.imageViewSecond);
		ivButtonThird = findViewById(R.id.imageViewThird);
		ivButtonFourth = findViewById(R.id.imageViewFourth);
		buttonFirst = findViewById(R.id.buttonFirst);
		buttonSecond = findViewById(R.id.buttonSecond);
		buttonThird = findViewById(R.id.buttonThird);
		buttonFourth = findViewById(R.id.buttonFourth);
		ivCorrectFirst = findViewById(R.id.imageViewCorrectFirst);
		ivCorrectSecond = findViewById(R.id.imageViewCorrectSecond);
		ivCorrectThird = findViewById(R.id.imageViewCorrectThird);
		ivCorrectFourth = findViewById(R.id.imageViewCorrectFourth);
		ivPlusTwoSec = findViewById(R.id.imageViewPlusOneSec);

		ivButtonFirst.setOnClickListener(this);
		ivButtonSecond.setOnClickListener(this);
		ivButtonThird.setOnClickListener(this);
		ivButtonFourth.setOnClickListener(this);
		buttonFirst.setOnClickListener(this);
		buttonSecond.setOnClickListener(this);
		buttonThird.setOnClickListener(this);
		buttonFourth.setOnClickListener(this);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		gameData = new GameData(getApplicationContext());
		question = gameData.getNewQuestion();

		// Flags and shapes use the image views; capitals and any other state use the text buttons.
		if (gameState == 0 || gameState == 1){
			setImageVisibility(true);
			setButtonVisibility(false);
		}else{
			setImageVisibility(false);
			setButtonVisibility(true);
		}
		updateAnswers();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textViewScore.setText("Score: " + score);
			}
		});

		hideCorrectAnswers();

		time = 21;
		isRunning = true;
		gameLoop();
		timeForShowingAnswer = 1000;
	}

	private void setImageVisibility(boolean visible) {
		int visibility = (visible) ? View.VISIBLE
				: View.INVISIBLE;
		ivButtonFirst.setVisibility(visibility);
		ivButtonSecond.setVisibility(visibility);
		ivButtonThird.setVisibility(visibility);
		ivButtonFourth.setVisibility(visibility);
	}

	private void setButtonVisibility(boolean visible) {
		int visibility = (visible) ? View.VISIBLE
				: View.INVISIBLE;
		buttonFirst.setVisibility(visibility);
		buttonSecond.setVisibility(visibility);
		buttonThird.setVisibility(visibility);
		buttonFourth.setVisibility(visibility);
	}
	//Google Play Service Handling onStart, onStop, onConnected, onConnectionFailed, onConnectionSuspended

	@Override
	protected void onStart() {
		super.onStart();
		// The client exists only under the same condition that onCreate used to build it.
		if(MainActivity.isConnectedToGP())
			mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(MainActivity.isConnectedToGP()){
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
				// Cleared so unlockAchievement stops sending while the activity is stopped.
				isConnected = false;
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {    	
		isConnected = true;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// A resolution is attempted at most once until onActivityResult clears
		// mResolvingConnectionFailure; the automatic attempt happens only on the first failure.
		if (!mResolvingConnectionFailure) {
			if (mSignInClicked || mAutoStartSignInFlow) {
				mAutoStartSignInFlow = false;
				mSignInClicked = false;
				mResolvingConnectionFailure = true;
				if (!BaseGameUtils.resolveConnectionFailure(this,
						mGoogleApiClient, connectionResult, RC_SIGN_IN,
						"Error")) {
					// The flag is cleared again if no resolution could be started, so a later
					// failure can try again.
					mResolvingConnectionFailure = false;
				}
			}
		}   	
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is simply reopened.
		mGoogleApiClient.connect(); 
	}
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		// Only the sign-in request is handled: success reconnects the client, anything else shows
		// an error.
		if (request == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (response == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(this, request, response, R.string.unknown_error);
			}
		}
	}
}
