package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfosKVVTest {

	@Test
	public void opensFromTheMainMenuWithItsTextAndUpClosesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnInfo).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();

		InfosKVV info = Robolectric.buildActivity(InfosKVV.class, started).setup().get();
		ViewGroup content = (ViewGroup) info.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("Abfahrten"));

		shadowOf(info).clickMenuItem(android.R.id.home);
		assertTrue(info.isFinishing());
	}
}
