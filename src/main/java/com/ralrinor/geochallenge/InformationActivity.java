/*
 * Shows the description of the game mode stored under the "State" preference and, when the start
 * image is tapped, replaces itself with GameActivity. State 0, 1 and 2 select the flags, shapes
 * and capitals text; any other value leaves the text as laid out.
 */
package com.ralrinor.geochallenge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Class to display the information of each mode of the game. 
 */

public class InformationActivity extends Activity {

	private TextView textView;
	private ImageView imageViewButtonStart;
	private int state, score;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		textView = findViewById(R.id.textViewInformation);
		imageViewButtonStart = findViewById(R.id.imageViewButtonStart);
		sharedPreferences = getSharedPreferences("GeoPrefs", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		score = sharedPreferences.getInt("Score", 0);

		state = sharedPreferences.getInt("State", 0);
		switch (state) {
		case 0:
			textView.setText(getResources().getString(R.string.flags));
			break;
		case 1:
			textView.setText(getResources().getString(R.string.shapes));
			break;
		case 2:
			textView.setText(getResources().getString(R.string.capitals));
			break;
		}

		imageViewButtonStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == imageViewButtonStart.getId()) {
					Intent i = new Intent(getApplicationContext(),
							GameActivity.class);
					// Finishing before starting the next activity removes this screen from the
					// back stack, so Back from the game does not return here.
					finish();
					startActivity(i);
					overridePendingTransition(R.anim.left_to_right_in,
							R.anim.left_to_right_out);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Zeroing both keys makes the next run open at state 0, the flags text, with no
		// carried-over score.
		editor.putInt("Score", 0);
		editor.putInt("State", 0);
		editor.commit();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
