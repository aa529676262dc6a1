package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs in a JVM of its own where the live-data host doesn't resolve, as on a device with no connectivity. */
@RunWith(RobolectricTestRunner.class)
public class MapOfflineTest {

	@Test
	public void withNoConnectivityAFixShowsTheErrorAndClosesTheDialog() {
		MainActivity main = Screens.startApp();
		main.findViewById(R.id.btnKarte).performClick();
		Map map = Robolectric.buildActivity(Map.class, Screens.started(main)).setup().get();
		Screens.locate(map, LocationManager.NETWORK_PROVIDER, 30);
		Screens.waitFor("the failed request", () -> !Map.diag.isShowing());
		assertEquals("Fehler beim Abrufen", ShadowToast.getTextOfLatestToast());
		assertTrue(map.map.getMarkers().isEmpty());
	}
}
