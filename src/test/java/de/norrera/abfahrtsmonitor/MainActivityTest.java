package de.norrera.abfahrtsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void loadsStopTypesAndFieldNamesFromTheDatabase() {
		MainActivity main = Screens.startApp();
		SharedPreferences pref = main.getSharedPreferences("DFI", Context.MODE_PRIVATE);

		assertEquals(5, MainActivity.barriere.size());
		HstTyp europaplatz = null;
		for (HstTyp typ : MainActivity.barriere)
			if (typ.getId().equals("de:8212:2"))
				europaplatz = typ;
		assertTrue(europaplatz.isNf() && !europaplatz.isMf());
		assertEquals("traction", MainActivity.fieldMap.get("wagen"));
		assertEquals("lowfloor", pref.getString("niederflur", null));
	}

	@Test
	public void eachButtonStartsItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = {R.id.btnUmgebung, R.id.btnKarte, R.id.btnTicker, R.id.btnFavoriten, R.id.btnInfo};
		Class<?>[] screens = {HstOverview.class, Map.class, Ticker.class, Favoriten.class, InfosKVV.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}

		main.findViewById(R.id.btnSuche).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Marktplatz");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(HstSearch.class.getName(), search.getComponent().getClassName());
		assertEquals("Marktplatz", search.getStringExtra("id"));
	}
}
