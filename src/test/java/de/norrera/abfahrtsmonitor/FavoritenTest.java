package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritenTest {

	@Test
	public void listsSavedStopsOpensOneAndALongPressRemovesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DatabaseHandler db = new DatabaseHandler(main).open();
		db.addItem("de:8212:1", "Marktplatz (Kaiserstraße)");
		db.addItem("de:8212:2", "Europaplatz/Postgalerie");

		Favoriten favoriten = Screens.open(main, R.id.btnFavoriten, Favoriten.class);
		ListView list = (ListView) favoriten.findViewById(R.id.favoritenListe);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Europaplatz/Postgalerie", ((TextView) Screens.row(list, 1).findViewById(R.id.favlistName)).getText());

		Screens.tap(list, 1);
		Intent detail = Screens.started(favoriten);
		assertEquals(HstDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("de:8212:2", detail.getStringExtra("id"));

		list.getOnItemLongClickListener().onItemLongClick(list, Screens.row(list, 0), 0, 0);
		assertEquals("Favorit entfernt", ShadowToast.getTextOfLatestToast());
		assertFalse(db.fetchItem("de:8212:1"));
		assertTrue(db.fetchItem("de:8212:2"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Europaplatz/Postgalerie", ((TextView) Screens.row(list, 0).findViewById(R.id.favlistName)).getText());
	}
}
