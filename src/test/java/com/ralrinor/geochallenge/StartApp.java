/*
 * NATIVE graphics mode lets Robolectric draw real pixels, so the saved image shows the laid-out
 * screen. The launcher is found from the manifest rather than named, the decor view is drawn once
 * after setup, and the view tree is then walked depth first for its visible texts.
 */
package com.ralrinor.geochallenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: the manifest's launcher activity under Robolectric. Saves a picture of the
 * screen as target/screen.png and prints the texts on it. Left out of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent, so whichever activity the manifest names as
		// launcher is the one started.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();

		// Sized to the decor view as laid out by setup; createBitmap throws if the width or height
		// is 0.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// Relative to the working directory, and the target folder must already exist or the
		// stream cannot be opened; try-with-resources closes it even if compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		printTexts(screen);
	}

	private static void printTexts(View view) {
		// isShown is false for a view that is hidden itself or sits under a hidden parent, so only
		// visible texts are printed.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		// Children are visited in order, each subtree in full before the next one.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
