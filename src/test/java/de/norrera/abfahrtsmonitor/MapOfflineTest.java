package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs in a JVM of its own where the live-data host doesn't resolve: a device with no connectivity. */
@RunWith(RobolectricTestRunner.class)
public class MapOfflineTest {

	@Test
	public void withNoConnectivityAFixShowsTheErrorAndClosesTheDialog() {
		Map map = MapTest.afterAFix();
		assertEquals("Fehler beim Abrufen", ShadowToast.getTextOfLatestToast());
		assertTrue(map.map.getMarkers().isEmpty());
	}
}
