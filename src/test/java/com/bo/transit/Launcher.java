/*
 * Resolves the launch intent from the package manager and builds that activity through its full
 * setup. It then pumps the main looper while real time passes, so that background loads can post
 * their results. It draws the decor view into a bitmap and prints the visible texts depth-first.
 * The stub servers are stopped in finally even when a step throws.
 */
package com.bo.transit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bo.transit.stubs.StubServers;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, with Robolectric as its host and the servers of stubs/ running:
 * the manifest's application, then its launcher activity. It writes target/screenshot.png of the
 * first screen and prints the texts on it. Run it with the command in README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		StubServers.start();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// asSubclass throws ClassCastException if the launcher class is not an Activity.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			System.out.println("Application: " + activity.getApplication().getClass().getName());
			System.out.println("Launcher activity: " + launcher.getName());
			// 25 rounds of 20 ms give 500 ms on both clocks. idleFor advances Robolectric's clock
			// and runs due tasks, and sleep lets real worker threads finish.
			for (int i = 0; i < 25; i++) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
				Thread.sleep(20);
			}
			View screen = activity.getWindow().getDecorView();
			// The decor view has its size after setup; a width or height of 0 would make
			// createBitmap throw IllegalArgumentException.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/screenshot.png");
			System.out.println("Texts on the screen:");
			printTexts(screen);
		} finally {
			StubServers.stop();
		}
	}

	private static void printTexts(View view) {
		// isShown is false for a view under any hidden parent, so whole hidden subtrees are
		// skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped, so only labels with content are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
