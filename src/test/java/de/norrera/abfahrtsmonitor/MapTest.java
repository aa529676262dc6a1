package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/** The map as the main screen opens it, once the request that a network fix starts has ended. */
	static Map afterAFix() {
		Map map = Screens.open(Screens.startApp(), R.id.btnKarte, Map.class);
		Screens.locate(map, LocationManager.NETWORK_PROVIDER, 30);
		Screens.waitFor("the request", () -> !Map.diag.isShowing());
		return map;
	}

	@Test
	public void aFixPutsAMarkerOnEachNearbyStopAndATapOpensIt() {
		Map map = afterAFix();

		List<Marker> markers = map.map.getMarkers();
		assertTrue(markers.size() > 3);
		assertEquals(Map.hstUmgebung.size(), markers.size());
		for (int i = 0; i < markers.size(); i++) {
			Stop stop = Map.hstUmgebung.get(i);
			assertEquals(stop.getName(), markers.get(i).getTitle());
			assertEquals(stop.getDist() + "m entfernt", markers.get(i).getSnippet());
			assertEquals(stop.getId(), map.hstIdByMarker.get(markers.get(i)));
		}
		assertEquals("Marktplatz (Pyramide U)", markers.get(1).getTitle());
		assertEquals("94m entfernt", markers.get(1).getSnippet());

		map.map.clickInfoWindow(markers.get(1));
		Intent detail = Screens.started(map);
		assertEquals(HstDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("de:8212:9", detail.getStringExtra("id"));
	}
}
