package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HstSearchTest {

	@Before
	public void startApp() {
		Screens.startApp();
		HstSearch.hstErgebnisse.clear();
	}

	/** The search screen as the dialog starts it, created but not yet shown. */
	private ActivityController<HstSearch> searchFor(String name) {
		HstOverview overview = Robolectric.buildActivity(HstOverview.class).setup().get();
		shadowOf(overview).clickMenuItem(R.id.search);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return Robolectric.buildActivity(HstSearch.class, Screens.started(overview)).create();
	}

	private HstSearch search(String name) {
		HstSearch search = searchFor(name).start().resume().visible().get();
		Screens.waitFor("the search", () -> !HstSearch.diag.isShowing());
		return search;
	}

	@Test
	public void listsMatchingStopsAndATapOpensTheStop() {
		HstSearch search = search("marktplatz");
		ListView list = (ListView) search.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		View first = Screens.row(list, 0);
		assertEquals("Marktplatz (Kaiserstraße)", ((TextView) first.findViewById(R.id.stopNameView)).getText());
		assertNotNull(((ImageView) first.findViewById(R.id.imageTram)).getDrawable());
		assertNotNull(((ImageView) first.findViewById(R.id.imageSB)).getDrawable());
		assertNull(((ImageView) Screens.row(list, 1).findViewById(R.id.imageTram)).getDrawable());

		Screens.tap(list, 1);
		Intent detail = Screens.started(search);
		assertEquals(HstDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("de:8212:9", detail.getStringExtra("id"));
	}

	@Test
	public void aSecondSearchKeepsTheShownStopsInStepWithTheListWhileLoading() {
		search("marktplatz");
		HstSearch second = searchFor("tor").get();
		ListView list = (ListView) second.findViewById(R.id.listView);
		Screens.sleep(500);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		Screens.waitFor("the second search", () -> !HstSearch.diag.isShowing());
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void anEmptyNameShowsTheErrorAndCloses() {
		HstSearch search = search("");
		assertEquals("keine Ergebnisse / Fehler", ShadowToast.getTextOfLatestToast());
		assertTrue(search.isFinishing());
	}
}
