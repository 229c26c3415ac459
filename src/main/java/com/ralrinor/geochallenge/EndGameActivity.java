/*
 * Shows the finished game's score and routes the player onward. It reads "Score" from the
 * "GeoPrefs" preferences and shows it in both text views. The new-game button and the back press
 * reset "Score" and "State" to 0 and commit; any other click opens ScoreView. Each click path
 * starts the next activity with a slide transition and then finishes this one.
 */
package com.ralrinor.geochallenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class EndGameActivity extends Activity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private TextView textViewScore;
    private TextView textViewScoreTitle;
    private Button buttonSubmit;
    private Button buttonNewGame;
    private int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_game);

        // Must run first: it sets sharedPreferences and editor, which the next lines use.
        initComponents();

        this.score = this.sharedPreferences.getInt("Score", 0);

        this.textViewScoreTitle.setText(getString(R.string.title_score) + "\n\n" + this.score + " Pts");
        // Only staged in the editor; it reaches storage on a later commit through the same editor.
        this.editor.putInt("State", 0);

        this.textViewScore.setText("" + this.score);

    }

    private void initComponents() {
        this.textViewScore = findViewById(R.id.textViewScore);
        this.textViewScoreTitle = findViewById(R.id.textViewScoreTitle);
        this.buttonSubmit = findViewById(R.id.buttonSubmit);
        this.buttonNewGame = findViewById(R.id.buttonNewGame);

        this.buttonNewGame.setOnClickListener(this);
        this.buttonSubmit.setOnClickListener(this);

        this.sharedPreferences = getSharedPreferences("GeoPrefs", Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Only two listeners are set, so anything else here is the submit button.
        if (id ==this.buttonNewGame.getId()) {
            startAct(InformationActivity.class);
            this.editor.putInt("Score", 0);
            this.editor.putInt("State", 0);
            this.editor.commit();
        }
        else {
            startAct(ScoreView.class);
        }

        // Finishing after starting the next screen keeps this one off the back stack.
        finish();
    }

    private void startAct(Class activityClass) {

        Intent i = new Intent(getApplicationContext(), activityClass);
        startActivity(i);
        overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);

    }

    /**
     * Clears the saved score before leaving, as the new-game path does.
     */
    @Override
    public void onBackPressed(){
        this.editor.putInt("State", 0);
        this.editor.putInt("Score", 0);
        this.editor.commit();
        super.onBackPressed();
        overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }
}
