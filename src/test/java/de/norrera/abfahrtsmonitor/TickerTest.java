package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TickerTest {

	@Test
	public void listsTheFeedsItemsAndARowsButtonOpensItsLink() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ticker ticker = Screens.open(main, R.id.btnTicker, Ticker.class);
		ListView list = (ListView) ticker.findViewById(R.id.mainList);
		Screens.waitFor("the feed", () -> list.getAdapter().getCount() == 3);

		String[][] rows = {{"18 Dec 2026", "Linie 2: Umleitung wegen Bauarbeiten in der Kaiserstraße"},
				{"17 Dec 2026", "S4 & S5: Verspätungen nach Störung"},
				{"16 Dec 2026", "Buslinie 62: Haltestelle Tivoli für zwei Wochen verlegt"}};
		for (int i = 0; i < rows.length; i++) {
			View row = Screens.row(list, i);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tickerDate)).getText());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tickerText)).getText());
		}

		Screens.row(list, 1).findViewById(R.id.btnMeldung).performClick();
		Intent browser = Screens.started(ticker);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.kvv.de/ticker/meldung-2.html", browser.getDataString());
	}

	@Test
	public void theListStaysInStepWithTheFeedWhileItLoads() {
		Ticker ticker = Robolectric.buildActivity(Ticker.class).create().get();
		ListView list = (ListView) ticker.findViewById(R.id.mainList);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		Screens.sleep(500);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		Screens.waitFor("the feed", () -> list.getAdapter().getCount() == 3);
	}
}
