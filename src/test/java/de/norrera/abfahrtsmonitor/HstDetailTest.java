package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HstDetailTest {
	/** A distinct part of each access text that fahrzeuglogik's codes 0 to 8 lead to. */
	private static final String[] ACCESS = {"Niederflurwagen\nhöhengleicher", "Niederflurwagen\n1 Stufe",
			"Rollstuhlstellplatz an der ersten Tür.", "Mittelflurwagen\nhöhengleicher", "Mittelflurwagen\n1 Stufe",
			"Mittelflurwagen\n2 Stufen", "an der ersten und letzten Tür.", "Niederflurbus mit Rampe",
			"Niederflurbus ohne Rampe"};

	@Before
	public void startApp() {
		Screens.startApp();
	}

	private static HstDetail open(String stopId) {
		HstDetail detail = Robolectric.buildActivity(HstDetail.class, new Intent().putExtra("id", stopId)).setup().get();
		Screens.waitFor("the departures", () -> !HstDetail.diag.isShowing());
		return detail;
	}

	private static View group(HstDetail detail, int position) {
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.listeDetail);
		return detail.listAdapter.getGroupView(position, false, null, list);
	}

	private static String text(View row, int view) {
		return ((TextView) row.findViewById(view)).getText().toString();
	}

	private static String access(HstDetail detail, int position) {
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.listeDetail);
		list.expandGroup(position);
		return text(detail.listAdapter.getChildView(position, 0, true, null, list), R.id.wagenView);
	}

	private static int shownSymbol(View row, int view) {
		return shadowOf(((ImageView) row.findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheStopsDeparturesAndReloads() {
		HstDetail detail = open("de:8212:1");
		assertEquals("Marktplatz (Kaiserstraße)", ((TextView) detail.findViewById(R.id.hstNameView)).getText());
		assertEquals(6, detail.listAdapter.getGroupCount());

		View s1 = group(detail, 1);
		assertEquals("q", text(s1, R.id.linieView));
		assertEquals("Hochstetten", text(s1, R.id.zielView));
		assertEquals("in 5 min", text(s1, R.id.zeitView));
		assertEquals(R.drawable.bahn, shownSymbol(s1, R.id.verbandSymbol1));
		assertEquals(View.VISIBLE, s1.findViewById(R.id.verbandSymbol2).getVisibility());
		assertTrue(access(detail, 1).startsWith(ACCESS[0]));

		shadowOf(detail).clickMenuItem(R.id.aktualisieren);
		assertTrue(HstDetail.diag.isShowing());
		Screens.waitFor("the reload", () -> !HstDetail.diag.isShowing());
		assertEquals(6, detail.listAdapter.getGroupCount());
		assertEquals("Heidenstücker", text(group(detail, 5), R.id.zielView));
	}

	@Test
	public void aStopWithNoDataShowsTheErrorAndCloses() {
		HstDetail detail = open("de:8212:999");
		assertEquals("keine Daten zu Haltestelle verfügbar", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void vehicleAccessFollowsLineFloorAndStopFlags() {
		// stop id, then fahrzeuglogik's code for each of its departures in the feed's order
		String[][] stops = {
				{"de:8212:1", "0", "0", "3", "6", "2", "7"}, // step-free for low and middle floor
				{"de:8212:2", "0", "4", "8", "0"}, // step-free for low floor only
				{"de:8212:5", "1", "5", "2"}, // neither
				{"de:8212:3", "1", "5", "2"}, // not in the stop table
				{"de:8212:12", "6", "0"}};
		for (String[] stop : stops) {
			HstDetail detail = open(stop[0]);
			for (int i = 1; i < stop.length; i++) {
				String text = access(detail, i - 1);
				assertTrue(stop[0] + " row " + i + ": " + text, text.contains(ACCESS[Integer.parseInt(stop[i])]));
			}
		}
	}

	@Test
	public void timePrefixesLineGlyphsAndSymbols() {
		HstDetail detail = open("de:8212:1");
		String[] times = {"sofort", "in 5 min", "ca 14:32", "in 8 min", "in 12 min", "14:40"};
		for (int i = 0; i < times.length; i++)
			assertEquals(times[i], text(group(detail, i), R.id.zeitView).trim());

		TextView glyph = (TextView) group(detail, 2).findViewById(R.id.linieView);
		assertEquals("t", glyph.getText().toString());
		assertSame(detail.fontKVV, glyph.getTypeface());
		assertEquals(0xffe17b7c, glyph.getCurrentTextColor());

		View bus = group(detail, 5);
		TextView plain = (TextView) bus.findViewById(R.id.linieView);
		assertEquals("62", plain.getText().toString());
		assertSame(detail.fontNormal, plain.getTypeface());
		assertEquals(Color.BLACK, plain.getCurrentTextColor());
		assertEquals(R.drawable.bussymb, shownSymbol(bus, R.id.verbandSymbol1));
		assertEquals(View.INVISIBLE, bus.findViewById(R.id.verbandSymbol2).getVisibility());
	}

	@Test
	public void theFavouriteToggleAddsAndRemovesTheStop() {
		HstDetail detail = open("de:8212:2");
		Menu menu = new RoboMenu(detail);
		detail.onCreateOptionsMenu(menu);
		DatabaseHandler db = new DatabaseHandler(detail).open();

		shadowOf(detail).clickMenuItem(R.id.zuFavoriten);
		assertEquals("Haltestelle als Favorit markiert", ShadowToast.getTextOfLatestToast());
		assertTrue(db.fetchItem("de:8212:2"));
		assertEquals("Europaplatz/Postgalerie", db.fetchAllItems().get(0).getName());
		detail.onPrepareOptionsMenu(menu);
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());

		HstSearch.hstErgebnisse.clear();
		HstSearch search = Robolectric.buildActivity(HstSearch.class, new Intent().putExtra("id", "europaplatz")).setup().get();
		Screens.waitFor("the search", () -> !HstSearch.diag.isShowing());
		ListView list = (ListView) search.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, Screens.row(list, 0).findViewById(R.id.imageStarred).getVisibility());

		shadowOf(detail).clickMenuItem(R.id.zuFavoriten);
		assertEquals("Haltestelle als Favorit entfernt", ShadowToast.getTextOfLatestToast());
		assertFalse(db.fetchItem("de:8212:2"));
		detail.onPrepareOptionsMenu(menu);
		assertEquals(android.R.drawable.btn_star_big_off, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, Screens.row(list, 0).findViewById(R.id.imageStarred).getVisibility());
	}
}
