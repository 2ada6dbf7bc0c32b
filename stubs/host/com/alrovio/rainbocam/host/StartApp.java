package com.alrovio.rainbocam.host;

import android.app.Activity;
import android.content.Intent;

import com.alrovio.rainbocam.activity.StartActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app on the Robolectric phone from StartActivity. For each
 * screen it reaches it prints the activity's name and visible texts and saves a PNG under target/screens.
 * It stops when the app rests (no new screen for a few seconds).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		Phone.setUp();
		File dir = new File(System.getProperty("shots.dir", "target/screens"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
		for (int n = 1; intent != null; n++) {
			Activity a = Phone.open(intent);
			Phone.run(1500);
			String name = a.getClass().getSimpleName();
			File png = Phone.photo(a, dir, n + "-" + name);
			System.out.println("SCREEN " + n + ": " + name + " " + Phone.texts(a.getWindow().getDecorView()) + " -> " + png);
			intent = Phone.nextStarted(5000);
		}
		System.out.println("The app rests.");
	}
}
