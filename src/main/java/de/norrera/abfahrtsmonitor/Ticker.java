/*
 * Reads a ticker feed on a worker thread and keeps only lines that start with "<", after stripping
 * their title, link and pubDate tags. It then picks the title, link and date from fixed line
 * positions into three parallel lists of the worker's own. The UI thread swaps them in for the
 * screen's lists, which the adapter reads directly, and refreshes the adapter. Each row shows the
 * date and title and opens the item's link in a browser.
 */
package de.norrera.abfahrtsmonitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Ticker extends Activity {

	List<String> titel = new ArrayList<String>();
	List<String> link = new ArrayList<String>();
	List<String> datum = new ArrayList<String>();
	/**
	 * Every kept feed line in order; item fields are later taken from it by position.
	 */
	List<String> zeilen = new ArrayList<String>(); // Alles vom rss
	DatenAdapter adapter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticker);

		// Up-Button in Actionbar
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		ListView list = (ListView) findViewById(R.id.mainList);
		adapter = new DatenAdapter(this, 0);
		list.setAdapter(adapter);

		// reader auf in URL.openStream() geöffneten Dateistrom setzen
		Thread x = new Thread() {
			public void run() {
				final List<String> titelGeladen = new ArrayList<String>();
				final List<String> linkGeladen = new ArrayList<String>();
				final List<String> datumGeladen = new ArrayList<String>();
				try {
					URL url = new URL("http://www.kvv.de/ticker_rss.xml");
					BufferedReader in = new BufferedReader(new InputStreamReader(
							url.openStream(), "iso-8859-1"));
					String puffer = new String();
					while ((puffer = in.readLine()) != null) { // Einlesen bis null
						puffer = puffer.trim();
						// Lines not starting with a tag are dropped, which changes the positions
						// the loop below relies on.
						if (puffer.startsWith("<")) { // Klammer
							// Überflüssiges abschneiden
							puffer = puffer.replace("<pubDate>", "");
							puffer = puffer.replace("</pubDate>", "");
							puffer = puffer.replace("<title>", "");
							puffer = puffer.replace("</title>", "");
							puffer = puffer.replace("<link>", "");
							puffer = puffer.replace("</link>", "");
							zeilen.add(puffer);
						}
					}
					in.close(); // Stream schließen
				} catch (MalformedURLException e) {
				} // Nicht erzeugt: URL fehlerhaft
				catch (IOException e) {
				} // Nicht geöffnet: Stream fehlerhaft
				// Ergebnis speichern
				if (zeilen.size() > 12) {
					for (int i = 0; (i * 6) + 13 < zeilen.size(); i++) {
						// Html.fromHtml turns entities and markup in the title into plain text.
						titelGeladen.add(Html.fromHtml(zeilen.get((i * 6) + 10)).toString());
						linkGeladen.add(zeilen.get((i * 6) + 11));
						// Keeps characters 5 to 15 of the date line.
						datumGeladen.add((String) zeilen.get((i * 6) + 13).subSequence(5,
								16));
					}
				}
				// If the read fails, the lists stay empty and the list shows no rows.
				runOnUiThread(new Runnable() {

					public void run() {
						titel = titelGeladen;
						link = linkGeladen;
						datum = datumGeladen;
						// Adapter benachrichtigen
						adapter.notifyDataSetChanged();
					}
				});
			}
		};
		x.start();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home :
			finish();
			break;
		}
		return false;
	}

	public class DatenAdapter extends ArrayAdapter<String> {

		/**
		 * Context
		 */
		private Context context;

		/**
		 * Default Konstruktor
		 */
		public DatenAdapter(Context ctx, int textViewResourceId) {
			super(ctx, textViewResourceId);
			this.context = ctx;
		}

		/**
		 * Render Methode fuer die View
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View element = convertView;
			if (element == null) {
				LayoutInflater vi = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates a row only when no recycled view is passed; a recycled row has its
				// texts and listener overwritten.
				element = vi.inflate(R.layout.ticker_list_items, null);
			}

			TextView datumTv = (TextView) element
					.findViewById(R.id.tickerDate);
			TextView titelTv = (TextView) element
					.findViewById(R.id.tickerText);
			Button openButton = (Button) element.findViewById(R.id.btnMeldung);

			// Werte zuweisen
			datumTv.setText(datum.get(position));
			titelTv.setText(titel.get(position));
			openButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Parses the link stored at this row's position into the URI for a browser
					// view intent.
					Uri uriUrl = Uri.parse(link.get(position));
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
							uriUrl);
					startActivity(launchBrowser);
				}
			});

			return element;
		}

		@Override
		public int getCount() {
			// The row count comes from the title list, not from the adapter's own items, which
			// stay empty; all three lists grow together, so their positions match.
			return titel.size();

		}
	}
}
