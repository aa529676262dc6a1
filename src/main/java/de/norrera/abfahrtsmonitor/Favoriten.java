/*
 * Shows the saved favorite stops in a list. On creation it opens the database and loads all rows
 * into favs, and the inner adapter draws one row per entry of that list. A tap opens HstDetail
 * with the stop's id as the "id" extra; a long press deletes that favorite and reloads the list.
 * The activity and adapter share favs, so every reload must be followed by notifyDataSetChanged
 * for the view to redraw.
 */
package de.norrera.abfahrtsmonitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Favoriten extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	List<Stop> favs = new ArrayList<Stop>();
	DatabaseHandler dbHandler = new DatabaseHandler(Favoriten.this);
	ListView liste;
	DatenAdapter adapter;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoriten);

		// The up arrow is enabled only above API level 10; on older devices getActionBar is never
		// called.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		liste = (ListView) findViewById(R.id.favoritenListe);
		liste.setOnItemClickListener(this);
		liste.setOnItemLongClickListener(this);

		// Resource id 0 is passed because getView inflates its own row layout instead.
		adapter = new DatenAdapter(Favoriten.this, 0);
		liste.setAdapter(adapter);

		dbHandler.open();
		// favs is replaced by a new list, not filled; the adapter still sees it because getCount
		// and getView read the field on every call.
		favs = dbHandler.fetchAllItems();
		adapter.notifyDataSetChanged();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return false;
	}

	public class DatenAdapter extends ArrayAdapter<String> {
		private Context context;

		public DatenAdapter(Context ctx, int textViewResourceId) {
			super(ctx, textViewResourceId);
			context = ctx;
		}

		@Override
		public int getCount() {
			// The count comes from favs, not from the ArrayAdapter's own item list, which nothing
			// here fills.
			return favs.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View element = inflater.inflate(R.layout.favoriten_list_items, null);

			TextView nameTv = (TextView) element.findViewById(R.id.favlistName);
			nameTv.setText(favs.get(position).getName());

			return element;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Favoriten.this, HstDetail.class);
		// Passes the url id stored for the favorite, the same value DatabaseHandler matches on.
		intent.putExtra("id", favs.get(position).getId());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		dbHandler.open();
		int deleted = dbHandler.deleteItem(favs.get(position).getId());
		// The list reloads only when a row was removed; if the id matched nothing, list and view
		// stay as they were.
		if (deleted > 0) {
			favs.clear();
			favs = dbHandler.fetchAllItems();
			adapter.notifyDataSetChanged();
			Toast.makeText(Favoriten.this, "Favorit entfernt", Toast.LENGTH_LONG).show();
		}
		return false;
	}
}
