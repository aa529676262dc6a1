package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HstOverviewTest {
	private MainActivity main;

	@Before
	public void startApp() {
		main = Screens.startApp();
		HstOverview.hstUmgebung.clear();
	}

	private HstOverview nearby(float accuracy) {
		HstOverview overview = Screens.open(main, R.id.btnUmgebung, HstOverview.class);
		Screens.locate(overview, LocationManager.GPS_PROVIDER, accuracy);
		return overview;
	}

	private static String text(ListView list, int position, int view) {
		return ((TextView) Screens.row(list, position).findViewById(view)).getText().toString();
	}

	@Test
	public void anAccurateFixListsStopsNearestFirstAndATapOpensTheStop() {
		HstOverview overview = nearby(20);
		Screens.waitFor("the nearby stops", () -> !HstOverview.diag.isShowing());
		ListView list = (ListView) overview.findViewById(R.id.listView);
		assertTrue(list.getAdapter().getCount() > 3);
		assertEquals("Marktplatz (Kaiserstraße)", text(list, 0, R.id.stopNameView));
		assertEquals("0 m", text(list, 0, R.id.stopDistView));
		assertEquals("Marktplatz (Pyramide U)", text(list, 1, R.id.stopNameView));
		assertEquals("94 m", text(list, 1, R.id.stopDistView));
		int previous = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			int metres = Integer.parseInt(text(list, i, R.id.stopDistView).replace(" m", ""));
			assertTrue(metres >= previous && metres <= 1500);
			previous = metres;
		}

		Screens.tap(list, 2);
		Intent detail = Screens.started(overview);
		assertEquals(HstDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("de:8212:5", detail.getStringExtra("id"));
	}

	@Test
	public void aFixOnALaterVisitKeepsTheShownStopsInStepWithTheList() {
		nearby(20);
		Screens.waitFor("the first visit's stops", () -> !HstOverview.diag.isShowing());
		ListView list = (ListView) nearby(20).findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getCount(), list.getAdapter().getCount());
		Screens.waitFor("the new stops", () -> !HstOverview.diag.isShowing());
		assertEquals(list.getCount(), list.getAdapter().getCount());
	}

	@Test
	public void aFixOfHundredMetresOrMoreListsNothing() {
		HstOverview overview = nearby(100);
		Screens.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) overview.findViewById(R.id.listView)).getAdapter().getCount());
		assertFalse(overview.firstLoc);
	}
}
