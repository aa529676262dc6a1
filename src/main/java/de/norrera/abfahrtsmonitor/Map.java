/*
 * Shows stops near the device's first accurate location fix as markers on a map. onStart registers
 * network and GPS updates and opens a progress dialog. The first fix with accuracy under 100 m
 * starts a worker thread that queries a stops-by-coordinate web endpoint and parses the JSON into
 * the shared stop list. The thread then dismisses the dialog through the static handler and draws
 * the markers on the UI thread. Each marker is mapped to its stop id, so a tap on its info window
 * opens the detail screen for that stop.
 */
package de.norrera.abfahrtsmonitor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Map extends FragmentActivity implements LocationListener,
		GoogleMap.OnInfoWindowClickListener {
	/**
	 * Static so the static handler can dismiss it; each onStart replaces it with a new dialog.
	 */
	static ProgressDialog diag;
	/**
	 * Filled by the worker thread and read on the UI thread when markers are drawn; cleared before
	 * each new request.
	 */
	static List<Stop> hstUmgebung = new ArrayList<Stop>();
	GoogleMap map;
	LocationManager locMan; // Location manager
	LocationManager locGPS; // Schnelle Ortung
	/**
	 * Set to false in onStart and to true by the first accepted fix, so only one request runs per
	 * start even though both providers keep reporting.
	 */
	boolean firstLoc; // Nachricht nach Erstbegegnung empfangen
	/**
	 * Links each drawn marker to its stop id for onInfoWindowClick; entries are only added here,
	 * never removed.
	 */
	HashMap<Marker, String> hstIdByMarker = new HashMap<Marker, String>();

	/**
	 * Written by the worker thread and read inside runOnUiThread to choose between the error toast
	 * and drawing markers; any failing step sets it to true.
	 */
	Boolean errorStream;

	/**
	 * Any message dismisses the current dialog; the worker sends one after parsing, whether it
	 * succeeded or not.
	 */
	static final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			diag.dismiss();
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// Map initialisieren
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.map)).getMap();
		if (map != null) {
			map.setMyLocationEnabled(true);// Wenn Location verfügbar
		} else {
			Toast toast = Toast.makeText(this,
					"Systemfehler! Karte kann nicht geladen werden!",
					Toast.LENGTH_LONG);
			toast.show();
			finish();
		}

		// Auf Klicks auf der Map lauschen
		map.setOnInfoWindowClickListener(this);

		// Up-Button in Actionbar
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Locationfinder starten
		this.locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Both fields hold the same system service; onStart asks one for network and the other for
		// GPS updates.
		this.locGPS = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	// ////////////////////////////////////
	// ////Lifecycle-Methoden////
	// ////////////////////////////////////

	@Override
	public void onDestroy() {
		super.onDestroy();
		locGPS.removeUpdates(this);
		locMan.removeUpdates(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Updates and the dialog start again in onStart.
		locGPS.removeUpdates(this);
		locMan.removeUpdates(this);
		diag.dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A minimum time and distance of 0 deliver every update; onLocationChanged does the
		// filtering.
		locMan.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, this);
		locGPS.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 0, 0, this);
		firstLoc = false;

		// Progress Dialog starten
		diag = new ProgressDialog(this);
		diag.setTitle("Bitte warten");
		diag.setMessage("Standort wird bestimmt und Haltestellen werden gesucht...");
		diag.show();
	}

	 @Override
	   public void onLocationChanged(final Location location) {
		// Accepts a fix only with a reported accuracy radius above 0 and below 100 m; e.g. a
		// network fix with accuracy 350 is ignored and a later GPS fix with 12 is used.
		if (!firstLoc && location.getAccuracy()>0 && location.getAccuracy()<100 ) {
			//Erste Location erhalten
			firstLoc = true;
			// Liste leeren, um neue Ergebnisse zu suchen
			hstUmgebung.clear();
			// HttpRequest durchführen
			Thread t = new Thread() {
				@Override
				public void run() {

					errorStream = false;
					// Anfrage an Stop-by-LatLon
					DefaultHttpClient httpclient = new DefaultHttpClient(
							new BasicHttpParams());
					// The coordinates go into the path via Double.toString, e.g. 49.0 and 8.4 give
					// "/bylatlon/49.0/8.4".
					HttpGet httpget = new HttpGet(
							"http://live.kvv.de/webapp/stops/bylatlon/"
									+ Double.toString(location.getLatitude())
									+ "/"
									+ Double.toString(location.getLongitude())
						+ "?key=YOUR_API_KEY&_=1364684005550");
					InputStream inputStream = null;
					HttpResponse response = null;
					try {
						response = httpclient.execute(httpget);
					} catch (Exception e) {
						errorStream = true;
						e.printStackTrace();
					}
					HttpEntity entity = response != null ? response.getEntity() : null;
					try {
						inputStream = entity.getContent();
					} catch (Exception e) {
						errorStream = true;
						e.printStackTrace();
					}
					BufferedReader reader = null;
					try {
						// Decodes the body as UTF-8 and joins all lines with newlines into one
						// string for JSONObject.
						if (inputStream != null)
							reader = new BufferedReader(new InputStreamReader(
									inputStream, "UTF-8"), 8);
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
					// JSONString parsen
					String json = sb.toString();
					JSONObject root = null;
					try {
						// Expects an object with a "stops" array whose entries hold id, name, lat,
						// lon and distance as strings. The distance is rounded to whole metres,
						// e.g. "123.6" becomes "124". A missing key throws and stops the loop,
						// keeping the stops already added.
						root = new JSONObject(json);

						// Liste der Haltestellen abrufen
						JSONArray jArray = root.getJSONArray("stops");

						// Alle Einträge aus dem JSONArray in eine Liste
						// speichern
						for (int i = 0; i < jArray.length(); i++) {
							// Das Objekt auslesen
							JSONObject oneObject = jArray.getJSONObject(i);
							
							// Einzelne Elemente des Objekts speichern
							hstUmgebung.add(new Stop(oneObject.getString("id"),
									oneObject.getString("name"), oneObject
											.getString("lat"), oneObject
											.getString("lon"), String
											.valueOf(Math.round(Double
													.valueOf(oneObject
															.getString("distance"))))));
						}
					} catch (JSONException e) {
						errorStream = true;
						e.printStackTrace();
					}
					// Geladen-Message senden
					handler.sendEmptyMessage(0);
					// Daten anzeigen
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// After any failed step only the toast is shown. With no error and an
							// empty list nothing is drawn and the old markers stay.
							if (errorStream) {
								Toast toast = Toast.makeText(Map.this,
										"Fehler beim Abrufen",
										Toast.LENGTH_LONG);
								toast.show();
							} else if (errorStream | hstUmgebung.size() > 0) {
								map.clear(); // Alle Marker löschen
								for (Stop hst : hstUmgebung) {
									// The snippet shows the rounded distance, e.g. "124m
									// entfernt".
									Marker mark = map.addMarker(new MarkerOptions()
											.position(
													new LatLng(
															Double.valueOf(hst
																	.getLat()),
															Double.valueOf(hst
																	.getLon())))
											.snippet(
													hst.getDist() + "m entfernt")
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.haltestelle))
											.title(hst.getName()));
									hstIdByMarker.put(mark, hst.getId());
								}
								// Kamera anpassen
								CameraPosition pos = new CameraPosition(
										new LatLng(Double.valueOf(hstUmgebung
												.get(0).getLat()), Double
												.valueOf(hstUmgebung.get(0)
														.getLon())), 15, 0, 0);
								// Centres on the first stop in the order of the "stops" array, at
								// zoom 15 with no tilt or bearing.
								map.animateCamera(CameraUpdateFactory
										.newCameraPosition(pos));
							}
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

	// Auf click auf Info-Window lauschen
	@Override
	public void onInfoWindowClick(Marker marker) {
		Intent i = new Intent(this, HstDetail.class);
		// Passes the stop id stored when the marker was drawn as the "id" extra.
		i.putExtra("id", hstIdByMarker.get(marker));
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home :
			finish();
			break;
		}
		// Returns false in every case, including after home has finished the activity.
		return false;
	}


}
