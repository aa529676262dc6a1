/*
 * Serves as the app's start menu, where six buttons open the nearby-stops list, map, name search,
 * ticker, favourites and info screens. onCreate starts the getHstTypes background task. That task
 * reads stop flags into the static barriere list used by the list adapters. It also reads field
 * names into the static fieldMap and saves them in the "DFI" preferences. onCreate itself seeds
 * fieldMap from those preferences, with fixed English defaults, so values saved by an earlier run
 * are there before the database answers.
 */
package de.norrera.abfahrtsmonitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Shared with the HstOverview and HstSearch adapters, which look up each row's stop id here;
	 * it stays empty until the task has filled it.
	 */
	public static List<HstTyp> barriere = new ArrayList<HstTyp>();
	/**
	 * Maps fixed German keys such as "linie" to field names, seeded from preferences in onCreate
	 * and overwritten by rows of the felder table.
	 */
	static HashMap<String, String> fieldMap = new HashMap<String, String>();
	AlertDialog diag;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// show Back Button in ActionBar
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Database access runs in the AsyncTask's background method, off the UI thread.
		new getHstTypes().execute();
			
		// Loads the ad banner with a default request.
		final AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		final Button umgebung = (Button)findViewById(R.id.btnUmgebung);
		final Button karte = (Button)findViewById(R.id.btnKarte);
		final Button suche = (Button)findViewById(R.id.btnSuche);
		final Button ticker = (Button)findViewById(R.id.btnTicker);
		final Button favoriten = (Button)findViewById(R.id.btnFavoriten);
		final Button info = (Button)findViewById(R.id.btnInfo);
		
		umgebung.setOnClickListener(this);
		karte.setOnClickListener(this);
		suche.setOnClickListener(this);
		ticker.setOnClickListener(this);
		favoriten.setOnClickListener(this);
		info.setOnClickListener(this);
		
		// Before any saved value exists, "linie" maps to "route"; once a run has stored a felder
		// row for that key, the stored value is used instead.
		SharedPreferences pref = getSharedPreferences("DFI", Context.MODE_PRIVATE);
		fieldMap.put("linie", pref.getString("linie", "route"));
		fieldMap.put("ziel", pref.getString("ziel", "destination"));
		fieldMap.put("fahrtrichtung", pref.getString("fahrtrichtung", "direction"));
		fieldMap.put("zeit", pref.getString("zeit", "time"));
		fieldMap.put("niederflur", pref.getString("niederflur", "lowfloor"));
		fieldMap.put("echtzeit", pref.getString("echtzeit", "realtime"));
		fieldMap.put("wagen", pref.getString("wagen", "traction"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case(android.R.id.home):
			finish();
			break;
		}
		return false;
	}
	
	//onClick der Buttons wird geregelt
	@Override
	public void onClick(View v) {
		// Declared final so the dialog's OK listener can read the text field.
		final EditText zuSuchen;
		switch(v.getId()){
		//1. Button -> Haltestellen in der Umgebung
		case(R.id.btnUmgebung):
			Intent i1 = new Intent(this, HstOverview.class);
			startActivity(i1);
			break;
			
			//2. Button -> Karte
		case(R.id.btnKarte):
			Intent i3 = new Intent(this, Map.class);
			startActivity(i3);
			break;
			
			//3. Button -> Haltestellen-Suche
		case(R.id.btnSuche):
			AlertDialog.Builder suche = new AlertDialog.Builder(this);
			suche.setTitle("Suche");
			suche.setMessage("Bitte Haltestellennamen eingeben:");
			zuSuchen = new EditText(this);
			suche.setView(zuSuchen);
			suche.setNegativeButton("Abbrechen", null);
			// The typed name goes out unencoded as the "id" extra; HstSearch encodes it.
			suche.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent i2 = new Intent(MainActivity.this, HstSearch.class);
					i2.putExtra("id", zuSuchen.getText().toString());
					startActivity(i2);
				}
			});
			
			suche.show();
			break;
			
			case(R.id.btnTicker):
				Intent i4 = new Intent(this, Ticker.class);
				startActivity(i4);
				break;
				
			case(R.id.btnFavoriten):
				Intent i5 = new Intent(this, Favoriten.class);
				startActivity(i5);
				break;
				
			case(R.id.btnInfo):
				Intent i = new Intent(this, InfosKVV.class);
				startActivity(i);
				break;
		}
	}
	
	private class getHstTypes extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
                // Registers the JDBC driver by loading its class; if the class is missing, the
                // whole process ends through System.exit(1).
                Class.forName("com.mysql.jdbc.Driver");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                System.exit(1);
            }
            try {
            	
            	SharedPreferences pref = getSharedPreferences("DFI", Context.MODE_PRIVATE);
            	SharedPreferences.Editor editor = pref.edit();
                // Opens a JDBC connection to the app's MySQL database.
                Connection con=DriverManager.getConnection(
                			"jdbc:mysql://db.example:3306/abfahrtsmonitor",
                				"DB_USER",
                				"DB_PASSWORD" 
                				);
                Statement stmt = con.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT * FROM `haltestellen`");
                // Cleared just before the refill so repeated runs of the task do not duplicate
                // entries.
                barriere.clear();
                while(rs.next()){
                	// Columns are read by position: 1 is the stop id, 2 the nf flag, 3 the mf
                	// flag.
                	barriere.add(new HstTyp(rs.getString(1), rs.getBoolean(2), rs.getBoolean(3)));
                }
                rs.close();
                
                rs = stmt.executeQuery("SELECT * FROM `felder`");
                while(rs.next()){
                	// In felder, column 2 is the key and column 1 the value. Each row updates
                	// fieldMap and is committed to preferences at once, so rows read before a
                	// later failure are kept.
                	fieldMap.put(rs.getString(2), rs.getString(1));
                	editor.putString(rs.getString(2), rs.getString(1));
                	editor.commit();
                }
                
                rs.close();
                stmt.close();
                con.close();
            } catch(SQLException e) {
                // A connection or query failure is only logged; whatever was loaded before it
                // stays in barriere and fieldMap.
                e.printStackTrace();
                Log.d("Verbindung zur Datenbank", e.getMessage());
            } 
			return null;
		}
	}
	
	
	
}
