/*
 * Lists stops near the device's current position and opens a stop's departure view on tap. onStart
 * registers for network and GPS location updates and shows a progress dialog. The first accurate
 * enough fix in onLocationChanged starts a worker thread. That thread queries the stop service by
 * latitude and longitude, parses the JSON into Stop objects and dismisses the dialog through the
 * static handler. It then swaps the results into the static hstUmgebung list on the UI thread.
 * DatenAdapter draws that list, so rows and item clicks both index into hstUmgebung, and onStop
 * and onDestroy unregister the location listener.
 */
package de.norrera.abfahrtsmonitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

public class HstOverview extends Activity implements LocationListener{

	/**
	 * Static, so it outlives a single activity instance; getCount, getView and the item click
	 * listener all read it, and it is only replaced inside the runOnUiThread block, keeping it in
	 * step with what the list shows.
	 */
	static List<Stop> hstUmgebung = new ArrayList<Stop>();
	DatenAdapter adapter;
	
	/**
	 * Both location fields hold the same system service from getSystemService; one is used for the
	 * network provider and one for GPS, and each is unregistered separately.
	 */
	LocationManager locMan;
	LocationManager locGPS;
	/**
	 * Reset to false in every onStart, so each time the activity becomes visible at most one
	 * accepted fix triggers a lookup.
	 */
	boolean firstLoc;
	/**
	 * Set by the worker thread when any fetch, read or parse step fails, and read afterwards on
	 * the UI thread to decide whether to show the error toast.
	 */
	Boolean errorStream;
	
	/**
	 * Static and recreated in every onStart; the handler and onStop dismiss whichever instance was
	 * created last.
	 */
	static ProgressDialog diag;
	
	/**
	 * Lets the worker thread close the progress dialog by posting an empty message instead of
	 * touching the dialog itself.
	 */
	static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	diag.dismiss();
        }

    };
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.hst_overview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes this screen; search asks for a stop name and hands it to HstSearch as the
		// "id" extra. Both paths return false.
		switch(item.getItemId()){
		case(android.R.id.home):
			finish();
			break;
			
		case(R.id.search):
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle("Suchen");
			build.setMessage("Nach Haltestelle suchen:");
			final EditText edit = new EditText(this);
			build.setView(edit);
			build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(HstOverview.this, HstSearch.class);
					// The raw typed text is passed on; HstSearch URI-encodes it before building
					// its request.
					intent.putExtra("id", edit.getText().toString());
					startActivity(intent);
				}
			});
			build.setNegativeButton("Abbrechen", null);
			build.show();
			break;
			
		}
		return false;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hst_overview);
		
		// show Back Button in ActionBar
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		
		locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locGPS = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Resource id 0 is never inflated, because getView is overridden and builds every row from
		// R.layout.stoplist.
		adapter = new DatenAdapter(this, 0);
		
		ListView liste = (ListView)findViewById(R.id.listView);
		liste.setAdapter(adapter);
		
		//öffnet die Daten einer Haltestelle zur detaillierten Abfahrtsansicht
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(HstOverview.this, HstDetail.class);
				// position maps straight onto hstUmgebung, because getCount returns its size and
				// getView indexes the same list.
				intent.putExtra("id", hstUmgebung.get(position).getId());
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener from both managers covers the network and GPS registrations made
		// in onStart.
		locGPS.removeUpdates(this);
		locMan.removeUpdates(this);
	}

	@Override
	public void onStop(){
		super.onStop();
		locGPS.removeUpdates(this);
		locMan.removeUpdates(this);
		// diag has been created by onStart before any onStop runs, so this dismisses the current
		// dialog.
		diag.dismiss();
	}
	
	
	@Override
	public void onStart(){
		super.onStart();
		// Zero minimum time and distance ask for every update; the firstLoc check in
		// onLocationChanged filters them down to one.
		locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		locGPS.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		firstLoc = false;
		
		diag = new ProgressDialog(this);
		diag.setTitle("Bitte warten");
		diag.setMessage("Standort wird bestimmt und Haltestellen werden gesucht...");
		diag.show();
	}
	
	@Override
	public void onLocationChanged(final Location location) {
		// wird nur 1x ausgeführt
		if(!firstLoc&& location.getAccuracy() > 0 && location.getAccuracy() < 100){
			// Set before the thread starts so updates arriving while the request runs do not start
			// a second one.
			firstLoc = true;
			
			Thread t = new Thread(){
				@Override
				public void run(){
					// Each step below either checks for or catches the failure of the one before.
					// A failed request therefore leaves result empty, and the JSON parse then
					// fails as well.
					errorStream = false;
					final List<Stop> geladen = new ArrayList<Stop>();
					//Holt Haltestellen in der Umgebung
					DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
					// The coordinates are inserted as decimal strings from Double.toString, one
					// path segment each.
					HttpGet httpget = new HttpGet("http://live.kvv.de/webapp/stops/bylatlon/"+
							Double.toString(location.getLatitude())+"/"+Double.toString(location.getLongitude())+"?key=YOUR_API_KEY&_=1364684005550");
				    HttpResponse response = null;
					try {
						response = httpclient.execute(httpget);
					} catch (Exception e1) {
						errorStream = true;
						e1.printStackTrace();
					}
					
				    HttpEntity entity = response != null ? response.getEntity() : null;

				    InputStream inputStream = null;
					// With no response, entity is null, and the resulting NullPointerException is
					// caught here like any other failure, leaving inputStream null.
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
						// The reader null check lets the loop end at once when no stream was
						// opened.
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
				    	// Expects an object with a "stops" array whose entries each carry id,
				    	// name, lat, lon and distance; a missing key ends the loop with an
				    	// exception, keeping the stops parsed so far.
				    	JSONObject l = new JSONObject(result);
						JSONArray jArray = l.getJSONArray("stops");
						for(int i=0; i < jArray.length(); i++)
						{
						    JSONObject oneObject = jArray.getJSONObject(i);
						    // distance is parsed as a double and rounded to whole meters, e.g.
						    // "123.6" becomes "124", later shown as "124 m".
						    geladen.add(new Stop(oneObject.getString("id"), oneObject.getString("name"),
						    		oneObject.getString("lat"), oneObject.getString("lon"),
						    		String.valueOf(Math.round(Double.valueOf(oneObject.getString("distance")))))); 
						}
				    }catch(JSONException e) {
				    	errorStream = true;
						e.printStackTrace();
				    }
				    // Sent from the worker thread before the list is updated; the handler then
				    // dismisses the dialog.
				    handler.sendEmptyMessage(0);
				    
				    // List and adapter changes are made on the UI thread, and the loaded stops
				    // replace the old ones in one step, clear then addAll.
				    runOnUiThread(new Runnable(){
				    	@Override
						public void run() {
							hstUmgebung.clear();
							hstUmgebung.addAll(geladen);
							adapter.notifyDataSetChanged();
							if(errorStream)
								Toast.makeText(HstOverview.this, "Fehler beim Abrufen", Toast.LENGTH_LONG).show();
						}
				    });
				}
			};
			t.start();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {	
	}

	@Override
	public void onProviderEnabled(String provider) {		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {			
	}
	
	//Auslegen der Daten auf dem Layout
	public class DatenAdapter extends ArrayAdapter<String> {

		/**
		 * Used only to get the layout inflater in getView.
		 */
		private Context context;

		/** konstruktor **/
		public DatenAdapter(Context ctx, int textViewResourceId) {
			super(ctx, textViewResourceId);
			this.context = ctx;
		}
		
		/** holt sich die informationen und befüllt damit layout **/
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so no icons or visibility
			// carry over from a recycled row.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View element = inflater.inflate(R.layout.stoplist, null);
			//layout zuweisen
			final TextView nameTv = (TextView)element.findViewById(R.id.stopNameView);
			final TextView distTv = (TextView)element.findViewById(R.id.stopDistView);
			ImageView tram = (ImageView)element.findViewById(R.id.imageTram);
			ImageView stadtbahn = (ImageView)element.findViewById(R.id.imageSB);
			ImageView star = (ImageView)element.findViewById(R.id.imageStarred);
			//fügt namen und distanz ein
			nameTv.setText(hstUmgebung.get(position).getName());
			distTv.setText(hstUmgebung.get(position).getDist()+" m");
			//Piktogramme für NF und MF anzeigen (wenn vorhanden)
			for(HstTyp hast : MainActivity.barriere){
				if(hast.getId().equals(hstUmgebung.get(position).getId())){
					if(hast.isNf())
						tram.setImageResource(R.drawable.rolli);
					if(hast.isMf())
						stadtbahn.setImageResource(R.drawable.rolli);
				}
			}			
			//Star anzeigen wenn bereits hinterlegt
			DatabaseHandler dbHandler = new DatabaseHandler(HstOverview.this);
			dbHandler.open();
			if(dbHandler.fetchItem(hstUmgebung.get(position).getId()))
				star.setVisibility(View.VISIBLE);
			else 
				star.setVisibility(View.INVISIBLE);
			return element;
		}
		
		@Override
		public int getCount() {
			// The row count comes from the static list, not from the ArrayAdapter's own storage,
			// which stays empty.
			return hstUmgebung.size();
		}
		
	}

	
	
}
