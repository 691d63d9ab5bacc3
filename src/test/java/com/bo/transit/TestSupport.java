package com.bo.transit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bo.transit.bean.Stops;
import com.bo.transit.stubs.StubServers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared steps of the screen tests; the servers are the replacements in stubs/.
 */
final class TestSupport {

	static AppContext app() {
		StubServers.start();
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper, a frame at a time, until the condition holds, while background tasks
	 * run on their threads.
	 */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Does what start does, then runs the background tasks that it started to their end while the
	 * UI thread is busy elsewhere, as on a slow phone: the list view must not meet an adapter that
	 * changed behind its back meanwhile.
	 */
	static void assertListWaitsForTheUiThread(Runnable start, Supplier<ListView> list) throws InterruptedException {
		List<Runnable> started = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(started::add);
		try {
			start.run();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		Thread worker = new Thread(() -> started.forEach(Runnable::run));
		worker.start();
		worker.join();
		assertEquals(list.get().getCount(), list.get().getAdapter().getCount());
	}

	/** How many background tasks start while the main looper's clock runs on by that long. */
	static int tasksStartedWithin(Duration duration) {
		AtomicInteger started = new AtomicInteger();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			started.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(task);
		});
		try {
			shadowOf(Looper.getMainLooper()).idleFor(duration);
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		return started.get();
	}

	/** Picks a day in the spinner, as a tap does. */
	static void pick(Spinner spinner, int day) {
		spinner.setSelection(day);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent awaitStarted() {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The fragment of that tab once pending transactions ran, or null when it is not shown. */
	static Fragment shown(MainActivity activity, String tag) {
		activity.getSupportFragmentManager().executePendingTransactions();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment != null && !fragment.isDetached() ? fragment : null;
	}

	/** Gives the device a GPS location, as a phone with location on has. */
	static void giveLocation(double latitude, double longitude) {
		AppContext app = app();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	static Stops stop(String id, String name) {
		Stops stop = new Stops();
		stop.setStop_id(id);
		stop.setStop_name(name);
		return stop;
	}
}
