/*
 * Searches stops by the name passed in the "id" intent extra and lists the matches. onCreate sets
 * up the list and a progress dialog, then starts a worker thread that requests the stop service by
 * name and parses the JSON "stops" array into Stop objects. On the UI thread it swaps them into
 * the static hstErgebnisse list, dismisses the dialog through the handler and closes the screen if
 * any step failed. DatenAdapter draws rows from that list, and taps open HstDetail with the stop
 * id.
 */
package de.norrera.abfahrtsmonitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HstSearch extends Activity {

	/**
	 * Static; read by getCount, getView and the click listener, and only replaced on the UI thread
	 * after a search finishes.
	 */
	static List<Stop> hstErgebnisse = new ArrayList<Stop>();
	DatenAdapter adapter;
	
	/**
	 * Written by the worker thread and read on the UI thread once the fetch is over; any failed
	 * step sets it.
	 */
	boolean errorStream;
	
	/**
	 * Static and created in onCreate; the handler dismisses it once the results are in.
	 */
	static ProgressDialog diag;
	
	static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	diag.dismiss();
        }

    };
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the nearby-stops layout, since only its listView is needed here.
		setContentView(R.layout.activity_hst_overview);
		
		// show Back Button in ActionBar
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		
		adapter = new DatenAdapter(this, 0);
		
		
		ListView liste = (ListView)findViewById(R.id.listView);
		liste.setAdapter(adapter);

		//öffnet die Daten einer Haltestelle zur detaillierten Abfahrtsansicht
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(HstSearch.this, HstDetail.class);
				intent.putExtra("id", hstErgebnisse.get(position).getId());
				startActivity(intent);
			}
		});
		
		// Shown before the thread starts, so the handler has a dialog to dismiss.
		diag = new ProgressDialog(this);
		diag.setTitle("Bitte warten");
		diag.setMessage("suche nach Haltestellen...");
		diag.show();
		
		Thread t = new Thread(){
			@Override
			public void run(){
				errorStream = false;
				final List<Stop> geladen = new ArrayList<Stop>();
				//Holt Haltestellen anhand der übergebenen Suche
				
				String url = Uri.encode(getIntent().getStringExtra("id"));
				DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				HttpGet httpget = new HttpGet("http://live.kvv.de/webapp/stops/byname/"+url+
						"?key=YOUR_API_KEY");
			    HttpResponse response = null;
				try {
					response = httpclient.execute(httpget);
				} catch (Exception e1) {
					errorStream = true;
					e1.printStackTrace();
				}
				
			    HttpEntity entity = response != null ? response.getEntity() : null;

			    InputStream inputStream = null;
				// With no response, entity is null, and the NullPointerException from getContent
				// is caught like any other failure.
				try {
					inputStream = entity.getContent();
				} catch (Exception e) {
					errorStream = true;
					e.printStackTrace();
				}
				
			    BufferedReader reader = null;
				try {
					if(inputStream != null)
						reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
				} catch (UnsupportedEncodingException e) {
					errorStream = true;
					e.printStackTrace();
				}
			    StringBuilder sb = new StringBuilder();
			    String line = null;
			    try {
					while (reader != null && (line = reader.readLine()) != null) {
					    sb.append(line + "\n");
					}
				} catch (IOException e) {
					errorStream = true;
					e.printStackTrace();
				}
			    String result = sb.toString();
			    //Ergebnisse werden aus JSON ausgeparst
			    try{
			    	// A valid answer with an empty "stops" array gives no rows and no error, so
			    	// the screen stays open with an empty list; a body that is not JSON or lacks
			    	// "stops" counts as an error.
			    	JSONObject l = new JSONObject(result);
					JSONArray jArray = l.getJSONArray("stops");
					for(int i=0; i < jArray.length(); i++)
					{
					    JSONObject oneObject = jArray.getJSONObject(i);
					    // Distance is fixed to "0" because a name search has no position; getView
					    // hides the distance view.
					    geladen.add(new Stop(oneObject.getString("id"), oneObject.getString("name"),
					    		oneObject.getString("lat"), oneObject.getString("lon"),
					    		"0")); 
					}
			    }catch(JSONException e) {
			    	errorStream = true;
					e.printStackTrace();
			    }
			    runOnUiThread(new Runnable(){
			    	@Override
					public void run() {
						hstErgebnisse.clear();
						hstErgebnisse.addAll(geladen);
						adapter.notifyDataSetChanged();
						// Here the dialog is dismissed from the UI runnable, after the list has
						// been updated.
						handler.sendEmptyMessage(0);
						if(errorStream){
							Toast.makeText(HstSearch.this, "keine Ergebnisse / Fehler", Toast.LENGTH_LONG).show();
							// On any error the toast is shown and the activity finishes, returning
							// to the screen that started the search.
							finish();
						}
			    	}
			    });
			}
		};
		t.start();
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled, closing the screen; the method returns false in every
		// case.
		switch(item.getItemId()){
		case(android.R.id.home):
			finish();
			break;
		}
		return false;
	}
	
	
	//Auslegen der Daten auf dem Layout
	public class DatenAdapter extends ArrayAdapter<String> {

		private Context context;

		/** konstruktor **/
		public DatenAdapter(Context ctx, int textViewResourceId) {
			super(ctx, textViewResourceId);
			this.context = ctx;
		}
		
		/** holt sich die informationen und befüllt damit layout **/
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View element = inflater.inflate(R.layout.stoplist, null);
			//layout zuweisen
			final TextView nameTv = (TextView)element.findViewById(R.id.stopNameView);
			final TextView distTv = (TextView)element.findViewById(R.id.stopDistView);
			ImageView tram = (ImageView)element.findViewById(R.id.imageTram);
			ImageView stadtbahn = (ImageView)element.findViewById(R.id.imageSB);
			ImageView star = (ImageView)element.findViewById(R.id.imageStarred);
			//Piktogramme für NF und MF anzeigen (wenn vorhanden)
			for(HstTyp hast : MainActivity.barriere){
				if(hast.getId().equals(hstErgebnisse.get(position).getId())){
					if(hast.isNf())
						tram.setImageResource(R.drawable.rolli);
					if(hast.isMf())
						stadtbahn.setImageResource(R.drawable.rolli);
				}
			}	
			//Star anzeigen wenn bereits hinterlegt
			DatabaseHandler dbHandler = new DatabaseHandler(HstSearch.this);
			dbHandler.open();
			if(dbHandler.fetchItem(hstErgebnisse.get(position).getId()))
				star.setVisibility(View.VISIBLE);
			else 
				star.setVisibility(View.INVISIBLE);
			//fügt namen ein, distanz wird ausgeblendet
			nameTv.setText(hstErgebnisse.get(position).getName());
			// INVISIBLE keeps the view's space in the row while hiding the placeholder distance.
			distTv.setVisibility(View.INVISIBLE);
			return element;
		}
		
		@Override
		public int getCount() {
			// The row count comes from the static list, not the ArrayAdapter's own storage.
			return hstErgebnisse.size();
		}
		
	}

	
	
}
