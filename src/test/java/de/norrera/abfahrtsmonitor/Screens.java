package de.norrera.abfahrtsmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Drives the paused main looper while the app's background work runs. */
final class Screens {

	/** Starts the app's main screen and waits until it has loaded the database. */
	static MainActivity startApp() {
		MainActivity.barriere.clear();
		return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** Waits until the main screen has loaded the database. */
	static MainActivity loaded(MainActivity main) {
		waitFor("the database load",
				() -> main.getSharedPreferences("DFI", Context.MODE_PRIVATE).getAll().size() == 7);
		return main;
	}

	/** A user's tap on a main-screen button, and the screen that it opens. */
	static <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
		main.findViewById(button).performClick();
		return Robolectric.buildActivity(screen, started(main)).setup().get();
	}

	/** The intent of the screen that the activity started last. */
	static Intent started(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The device's location fix at the Marktplatz, with the accuracy in metres. */
	static void locate(Activity activity, String provider, float accuracy) {
		Location fix = new Location(provider);
		fix.setLatitude(49.0094);
		fix.setLongitude(8.4037);
		fix.setAccuracy(accuracy);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The row that a list shows at the position, as a user sees it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** A user's tap on the row at the position. */
	static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** Idles the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				// let work that the background thread posts right after the condition land too
				sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(50);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
