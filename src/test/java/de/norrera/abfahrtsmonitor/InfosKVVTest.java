package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		InfosKVV info = Screens.open(main, R.id.btnInfo, InfosKVV.class);
		ViewGroup content = (ViewGroup) info.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("Abfahrten"));

		shadowOf(info).clickMenuItem(android.R.id.home);
		assertTrue(info.isFinishing());
	}
}
