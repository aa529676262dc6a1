/*
 * Shows the upcoming departures of one stop, chosen by the "id" extra of the launching Intent, as
 * an expandable list. getDepartures shows a progress dialog and starts a worker thread. The thread
 * fetches JSON over HTTP and builds Departure objects using the JSON key names in
 * MainActivity.fieldMap. It then has the static handler dismiss the dialog and moves to the UI
 * thread to swap the list, refresh the adapter and read the favourite state from DatabaseHandler.
 * The adapter draws one group row and one accessibility child row per departure, both chosen by
 * fahrzeuglogik from the line, the vehicle's low-floor flag and the stop's flags in
 * MainActivity.barriere.
 */
package de.norrera.abfahrtsmonitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HstDetail extends Activity {
	
	/**
	 * Created in onCreate before the first getDepartures call, because the UI-thread block of that
	 * call notifies it.
	 */
	ExpandableListAdapter listAdapter;
	/**
	 * Only the UI-thread block in getDepartures replaces the contents, but getGroupView also edits
	 * entries in place by rewriting a time of "0".
	 */
	List<Departure>fahrten=new ArrayList<Departure>();
	CheckBox[]check;
	/**
	 * Static so the static handler can dismiss it; each getDepartures call replaces it, and a
	 * refresh first dismisses the dialog that it replaces.
	 */
	static ProgressDialog diag;
	/**
	 * Static, so it is shared by every instance of this activity. Each worker run resets it to
	 * false, any failing step sets it to true, and the UI-thread block reads it to decide whether
	 * to finish.
	 */
	static boolean errorStream;
	/**
	 * Written by the worker thread and read in the UI-thread block. If a later parse fails, it
	 * keeps the previous object, or null on the first run, and then getString in the UI block
	 * throws and is caught there.
	 */
	JSONObject jObject;
	/**
	 * The message content is ignored: any message dismisses whatever dialog diag refers to at that
	 * moment.
	 */
	static final Handler handler=new Handler(){		
		public void handleMessage(Message msg) {
			diag.dismiss();
		}
	};
	/**
	 * Mirrors whether hstId is stored as a favourite. onPrepareOptionsMenu reads it to choose the
	 * star icon, so each change is followed by invalidateOptionsMenu.
	 */
	boolean starred=false;
	Typeface fontKVV;
	Typeface fontNormal;
	/**
	 * Assigned on the worker thread from the Intent. fahrzeuglogik and the favourite actions read
	 * it, so it is null until the first worker run has reached that step.
	 */
	String hstId;
	/**
	 * Maps a line name to the glyph drawn in fontKVV. colorMap holds the matching text colour as
	 * an ARGB int.
	 */
	HashMap<String,String>symbolMap=new HashMap<String,String>();
	HashMap<String,Integer>colorMap=new HashMap<String,Integer>();
	TextView sName;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.hst_detail, menu);
		return true;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hst_detail);
		// The action bar, and with it the up button, exists only above API level GINGERBREAD_MR1,
		// so older devices skip this call.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
		    getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// Hashmaps erzeugen, falls Linie angezeigt werden soll
		// im Font mit KVV-Logo hinterlegt.
		symbolMap.put("1","1"); colorMap.put("1", 0xffcb0b27);
		symbolMap.put("2","2"); colorMap.put("2", 0xff004d95);
		symbolMap.put("3","3"); colorMap.put("3", 0xff70582c);
		symbolMap.put("4","4"); colorMap.put("4", 0xfff1c21f);
		symbolMap.put("5","5"); colorMap.put("5", 0xff18a6d9);
		symbolMap.put("6","6"); colorMap.put("6", 0xff63b631);
		symbolMap.put("8","8"); colorMap.put("8", 0xffdc6727);
		
		symbolMap.put("S1","q"); colorMap.put("S1", 0xff008e50);
		symbolMap.put("S11","p"); colorMap.put("S11", 0xff008e50);
		symbolMap.put("S2","w"); colorMap.put("S2", 0xff804387);
		symbolMap.put("S31","d"); colorMap.put("S31", 0xff00907a);
		symbolMap.put("S32","f"); colorMap.put("S32", 0xff00907a);
		symbolMap.put("S4","r"); colorMap.put("S4", 0xff760d37);
		symbolMap.put("S41","h"); colorMap.put("S41", 0xff760d37);
		symbolMap.put("S42","j"); colorMap.put("S42", 0xff760d37);
		symbolMap.put("S5","t"); colorMap.put("S5", 0xffe17b7c);
		symbolMap.put("S51","k"); colorMap.put("S51", 0xffe17b7c);
		symbolMap.put("S52","l"); colorMap.put("S52", 0xffe17b7c);
		symbolMap.put("S6","z"); colorMap.put("S6", 0xff3d2d7c);
		symbolMap.put("S8","i"); colorMap.put("S8", 0xff000000);
		symbolMap.put("S9","o"); colorMap.put("S9", 0xffe9a085);

		// Fonts laden
		fontKVV = Typeface.createFromAsset(getAssets(),
				"fonts/AKVV 2009.ttf");
		fontNormal=Typeface.createFromAsset(getAssets(), "fonts/ariblk.ttf");
		
		// The adapter is given this activity as its Context so it can get the layout inflater for
		// its rows.
		listAdapter = new ExpandableListAdapter(this); //ListView-Adapter anlegen
		ExpandableListView expListView = (ExpandableListView) findViewById(R.id.listeDetail); //ListView holen
		// Passing a colour resource as the divider drawable makes the space between child rows
		// see-through.
		expListView.setChildDivider(getResources().getDrawable(R.color.transparent)); // setze divider Area transparent
		expListView.setGroupIndicator(null); // keine kleinen Pfeile anzeigen
      expListView.setAdapter(listAdapter); // Adapter dem ListView zuweisen

		sName=(TextView)findViewById(R.id.hstNameView);
		// Runs last because the worker's UI-thread block writes to sName and notifies listAdapter,
		// which must both exist by then.
		getDepartures();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu m){
		if(starred){
			// getItem(1) assumes the star item is the second entry of R.menu.hst_detail.
			m.getItem(1).setIcon(android.R.drawable.btn_star_big_on);
		}
		else{
			m.getItem(1).setIcon(android.R.drawable.btn_star_big_off);
		}
		return true;				
	}
	
	// Menü-Listener
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		
			// Refresh dismisses the current dialog before getDepartures replaces diag with a new
			// one. The favourite case toggles the stored state and changes starred only when the
			// database call reports success.
			switch (item.getItemId()) { 
			case android.R.id.home: // Firmenlogo selbst
				this.finish();
				break;
			 case R.id.aktualisieren:
				diag.dismiss();
				this.getDepartures();
				break;
			 case R.id.zuFavoriten:
				 DatabaseHandler dbHandler=new DatabaseHandler(HstDetail.this);
				 dbHandler.open();
				 if(starred){
					 // deleteItem returns a count, so a result of 0 leaves the star on and shows
					 // no message.
					 int delete=dbHandler.deleteItem(hstId);
					 if(delete>0){
						 Toast.makeText(HstDetail.this, "Haltestelle als Favorit entfernt", Toast.LENGTH_LONG).show();
						 starred=false;
			    		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			    			invalidateOptionsMenu();
			    		}
					 }
				 }
				 else{
				 // The favourite is saved with the stop name currently shown in sName, which the
				 // last successful load set from "stopName".
				 long insert= dbHandler.addItem(hstId, sName.getText().toString());
					if(insert>0){
						 Toast.makeText(HstDetail.this, "Haltestelle als Favorit markiert", Toast.LENGTH_LONG).show();
						 starred=true;
			    		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			    			invalidateOptionsMenu();
			    		}
					 }
				 }
				 break;
			 }
		   // Every handled item still returns false.
		   return false;
	}
	
	// Listenadapter
	public class ExpandableListAdapter extends BaseExpandableListAdapter{
		
		private Context _context;

		public ExpandableListAdapter(Context context) {
			this._context=context;
		}
		
		public Object getChild(int groupPosition, int childPosition) {
	         // Parses the wagen string as an int; getChildView does not use this value.
	         return Integer.valueOf(fahrten.get(groupPosition).getWagen());
		}
		
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so the text, icon, colour and background below are reset to the
			// red "no information" state before each use. Cases 2, 6 and 9 change only the text
			// and keep that red background with white text.
			View v=convertView;
			if(v==null){
				LayoutInflater inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v=inflater.inflate(R.layout.child_items, null);
				}
			TextView wagenTv=(TextView)v.findViewById(R.id.wagenView);
			RelativeLayout layout=(RelativeLayout)v.findViewById(R.id.hstItemLay);
			ImageView rolli=(ImageView)v.findViewById(R.id.hstItemRolli);
			wagenTv.setText("keine Fahrzeuginformation vorhanden");
			rolli.setVisibility(View.INVISIBLE);
			layout.setBackgroundColor(0x70990000);
			wagenTv.setTextColor(Color.WHITE);
			// Worked example: line "S4", a low-floor vehicle and a stop flagged Nf but not Mf give
			// 4, so the yellow background, the mittelrolli icon and the one-step text are shown.
			int retVal= fahrzeuglogik(groupPosition);
				switch(retVal){
				case 0:
					wagenTv.setText("Niederflurwagen\nhöhengleicher Ein-/Ausstieg möglich.\nKinderwagen- und Rollstuhlstellplätze an den vorderen beiden Türen.");
					layout.setBackgroundColor(0x7000ff66);
					rolli.setVisibility(View.VISIBLE);
					rolli.setImageResource(R.drawable.rolli);
					wagenTv.setTextColor(Color.BLACK);
					break;
				case 1:
					wagenTv.setText("Niederflurwagen\n1 Stufe bei Ein-/Ausstieg.\nKinderwagen- und Rollstuhlstellplätze an den vorderen beiden Türen.");
					layout.setBackgroundColor(0x70ffff33);
					rolli.setVisibility(View.VISIBLE);
					rolli.setImageResource(R.drawable.mittelrolli);
					wagenTv.setTextColor(Color.BLACK);
					break;
				case 2:
					wagenTv.setText("Hochflurwagen\nkein barrierefreier Ein-/Ausstieg möglich.\nKinderwagen- und Rollstuhlstellplatz an der ersten Tür. Machen Sie den Fahrer auf sich aufmerksam, wenn Sie Hilfe benötigen.");
					break;
				case 3:
					wagenTv.setText("Mittelflurwagen\nhöhengleicher Ein-/Ausstieg möglich.\nKinderwagen- und Rollstuhlstellplätze an der vordersten und hintersten Tür.");
					layout.setBackgroundColor(0x7000ff66);
					rolli.setVisibility(View.VISIBLE);
					rolli.setImageResource(R.drawable.rolli);
					wagenTv.setTextColor(Color.BLACK);
					break;
				case 4:
					wagenTv.setText("Mittelflurwagen\n1 Stufe bei Ein-/Ausstieg.\nKinderwagen- und Rollstuhlstellplätze an der vordersten und hintersten Tür.");
					layout.setBackgroundColor(0x70ffff33);
					rolli.setVisibility(View.VISIBLE);
					rolli.setImageResource(R.drawable.mittelrolli);
					wagenTv.setTextColor(Color.BLACK);
					break;
				case 5:
					wagenTv.setText("Mittelflurwagen\n2 Stufen bei Ein-/Ausstieg.\nKinderwagen- und Rollstuhlstellplätze an der vordersten und hintersten Tür.");
					layout.setBackgroundColor(0x70ff3333);
					rolli.setVisibility(View.VISIBLE);
					rolli.setImageResource(R.drawable.mittelrolli);
					wagenTv.setTextColor(Color.BLACK);
					break;
				case 6:
					wagenTv.setText("Hochflurwagen\nkein barrierefreier Ein-/Ausstieg möglich.\nKinderwagen- und Rollstuhlstellplatz an der ersten und letzten Tür.");
					break;
				case 7:
					wagenTv.setText("Niederflurbus mit Rampe\nhöhengleicher Ein-/Ausstieg an der zweiten Tür möglich.\nRampe wird vom Fahrer manuell bedient, machen Sie ggf. auf sich aufmerksam, falls Sie Hilfe benötigen.");
					layout.setBackgroundColor(0x7000ff66);
					rolli.setVisibility(View.VISIBLE);
					rolli.setImageResource(R.drawable.rolli);
					wagenTv.setTextColor(Color.BLACK);
					break;
				case 8:
					wagenTv.setText("Niederflurbus ohne Rampe\n1 Stufe bei Ein-/Ausstieg.\nKinderwagen- und Rollstuhlstellplätze an der zweiten Tür.");
					layout.setBackgroundColor(0x70ffff33);
					rolli.setVisibility(View.VISIBLE);
					rolli.setImageResource(R.drawable.mittelrolli);
					wagenTv.setTextColor(Color.BLACK);
					break;
				case 9:
					wagenTv.setText("Fahrzeugtyp konnte nicht identifiziert werden.");
				}
			return v;
		}
		
		/**
		 * Starts at 9 and reads the stop's Nf and Mf flags from the first entry of
		 * MainActivity.barriere whose id equals hstId. If no entry matches, both flags stay false.
		 * The line then picks one of three groups: tram and other never-middle-floor lines (0 to
		 * 2), the listed S lines (3 to 6), and every other line, which is treated as a bus (7 or
		 * 8).
		 */
		private int fahrzeuglogik(int pos){
			int retVal=9; // Fehlerzustand
			boolean istNieder=false;
			boolean istMittel=false;
			for(HstTyp hast:MainActivity.barriere){
				if(hast.getId().equals(hstId)){
					if(hast.isNf()){
						istNieder=true;
					}
					if(hast.isMf()){
						istMittel=true;
					}
					break;
				}
			}
			
			// Linienlogik, dann Niederflur-Logik, dann Mittelflur
			if(fahrten.get(pos).getLinie().matches("1|1E|2|2E|3|3E|4|4E|5|5E|6|6E|7|7E|8|8E|S1|S11|S2|E|NL1|NL2" )){ // Diese Linien sind nie Mittelflur
				if(fahrten.get(pos).isNiederflur()){
					if(istNieder){
						retVal=0; //Hst erschlossen
					}
					else{
						retVal=1; //Hst nicht erschlossen
					}
				}
				else{
					retVal=2; // Hochflur, nicht nieder
				}
			}
			else if(fahrten.get(pos).getLinie().matches("S31|S32|S4|S41|S42|S5|S51|S52|S6|S9")){
				// For a low-floor vehicle on these lines the three conditions cover every
				// combination of the two stop flags. For example, Mf true gives 3 whatever Nf is,
				// and both flags false give 5.
				if(fahrten.get(pos).isNiederflur()){
					if(istMittel){
						retVal=3; // Mittelflur, Hst erschlossen
					}
					else if(!istMittel&istNieder){
						retVal=4; // Mittelflur, Hst nicht erschlossen
					}
					else if(!istNieder&!istMittel){
						retVal=5; // Mittelflur, Hst 2 Stufen
					}
				}
				else{
					retVal=6;
				}
			}
			else{
				if(fahrten.get(pos).isNiederflur()){
					retVal=7; //Niederflur Bus mit Rampe
				}
				else{
					retVal=8; //Niederflur Bus ohne Rampe, geht schlecht
				}
			}
			return retVal;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each departure has exactly one child: the accessibility row.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The views read fahrten by position directly, so no group object is needed.
			return null;
		}

		@Override
		public int getGroupCount() {
			return fahrten.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v=convertView;
			if(v==null){
				LayoutInflater inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v=inflater.inflate(R.layout.hst_items, null);
				}
			TextView linieTv=(TextView)v.findViewById(R.id.linieView);
			TextView zielTv=(TextView)v.findViewById(R.id.zielView);
			TextView zeitTv=(TextView)v.findViewById(R.id.zeitView);
			
			ImageView type=(ImageView)v.findViewById(R.id.verbandSymbol1);
			ImageView verband=(ImageView)v.findViewById(R.id.verbandSymbol2);
			
			// Lines found in symbolMap are drawn as the mapped glyph in fontKVV with the colour from
			// colorMap, so every key added to symbolMap also needs a colorMap entry or the unboxing
			// of a null colour throws.
			if(symbolMap.containsKey(fahrten.get(groupPosition).getLinie())){
				 linieTv.setText(symbolMap.get(fahrten.get(groupPosition).getLinie()));
				 linieTv.setTypeface(fontKVV);
				 linieTv.setTextColor(colorMap.get(fahrten.get(groupPosition).getLinie()));
			}
			else{
				 linieTv.setText(fahrten.get(groupPosition).getLinie());
				 linieTv.setTypeface(fontNormal);
				 linieTv.setTextColor(Color.BLACK);
			}
			zielTv.setText(fahrten.get(groupPosition).getZiel());
			// Prefix rules: a realtime time containing "min" gets "in ", any non-realtime time
			// gets "ca ", and a realtime time without "min" gets no prefix.
			String realtime="";
			if(fahrten.get(groupPosition).isEchtzeit()&&fahrten.get(groupPosition).getZeit().contains("min")){
				realtime="in ";
			}
			else if(!fahrten.get(groupPosition).isEchtzeit()){
				realtime="ca ";
			}
			// A time of "0" is rewritten inside the Departure itself, so later redraws show
			// "sofort" with a single-space prefix. For example, "0" is displayed as " sofort".
			if(fahrten.get(groupPosition).getZeit().equals("0")){
				fahrten.get(groupPosition).setZeit("sofort");
				realtime=" ";
			}
			zeitTv.setText(realtime+fahrten.get(groupPosition).getZeit());
			
			int retVal= fahrzeuglogik(groupPosition);
			// Only results 7 and 8 come from the bus branch of fahrzeuglogik, so every other
			// result shows the rail icon.
			switch(retVal){
			case 7://Niederflurbus mit Rampe
			case 8://Niederflurbus ohne Rampe
				type.setImageResource(R.drawable.bussymb);
				break;
			default:
				type.setImageResource(R.drawable.bahn);
				break;
			}
						
			// The second symbol appears only when wagen is exactly the string "2".
			if(fahrten.get(groupPosition).getWagen().equals("2")){
				verband.setVisibility(View.VISIBLE);
			}
			else{
				verband.setVisibility(View.INVISIBLE);
			}
			return v;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are list positions, which shift whenever fahrten is replaced, so they are not
			// stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	public void getDepartures(){
		// Each call creates a new dialog and a new thread. Several refreshes can therefore run at
		// once, and the last one to finish decides the list contents.
		diag=new ProgressDialog(HstDetail.this);
		diag.setTitle("Bitte warten");
		diag.setMessage("Fahrten werden abgerufen...");
		diag.show();
		Thread t=new Thread(){
		public void run(){
			errorStream=false;
			// The worker thread fills its own list; fahrten, which the adapter reads on the UI
			// thread, is replaced in the runOnUiThread block below together with the adapter's
			// notification, so both steps run on every refresh, even after an error.
			final List<Departure> geladen=new ArrayList<Departure>();
			DefaultHttpClient httpclient =new DefaultHttpClient(new BasicHttpParams());
			// hstId is set here on the worker thread, before the UI-thread block later reads it.
			Intent intent=getIntent();
			hstId=intent.getStringExtra("id");
			// The stop id from the Intent is appended to the request path as it is, without
			// encoding.
			HttpGet httpget=new HttpGet("http://live.kvv.de/webapp/departures/bystop/"+intent.getStringExtra("id")+"?key=YOUR_API_KEY");
			InputStream inputStream=null;
			HttpResponse response=null;
			try {
				response=httpclient.execute(httpget);
			} catch (ClientProtocolException e) {
				errorStream=true;
				e.printStackTrace();
			} catch (IOException e) {
				errorStream=true;
				e.printStackTrace();
			}
			
			// Each stage runs only if the previous one produced a value. After a failure the
			// remaining stages are skipped, result stays empty and errorStream is already true.
			HttpEntity entity= response!=null ? response.getEntity() : null;
			
			try {
				if(entity!=null){
					inputStream=entity.getContent();
				}
			} catch (IllegalStateException e) {
				errorStream=true;
				e.printStackTrace();
			} catch (IOException e) {
				errorStream=true;
				e.printStackTrace();
			}
			BufferedReader reader=null;
			try {
				if(inputStream!=null){
					// An 8-character buffer is used, so the reader refills it often when reading
					// longer lines.
					reader=new BufferedReader(new InputStreamReader(inputStream, "UTF-8"),8);
				}
			} catch (UnsupportedEncodingException e) {
				errorStream=true;
				e.printStackTrace();
			}
			StringBuilder sb=new StringBuilder();
			String line=null;
			try {
				while (reader!=null && (line=reader.readLine())!=null){
					// readLine strips line breaks, so one is appended again; the JSON parser
					// treats them as whitespace.
					sb.append(line+"\n");
				}
			} catch (IOException e) {
				errorStream=true;
				e.printStackTrace();
			}
			String result=sb.toString();
			
			try{
				// An empty result makes the constructor throw JSONException, which sets
				// errorStream.
				jObject= new JSONObject(result);
				// getString and getBoolean throw if a mapped key is missing or has the wrong type.
				// The departures parsed before that point stay in geladen, but the activity then
				// finishes because errorStream is set.
				JSONArray jArray=jObject.getJSONArray("departures");
				for(int i=0;i<jArray.length();i++){
					JSONObject oneObject=jArray.getJSONObject(i);
					geladen.add(new Departure(
							oneObject.getString(MainActivity.fieldMap.get("linie")),
							oneObject.getString(MainActivity.fieldMap.get("ziel")),
							oneObject.getString(MainActivity.fieldMap.get("fahrtrichtung")),
							oneObject.getString(MainActivity.fieldMap.get("zeit")),
							oneObject.getBoolean(MainActivity.fieldMap.get("niederflur")),
							oneObject.getBoolean(MainActivity.fieldMap.get("echtzeit")),
							oneObject.getString(MainActivity.fieldMap.get("wagen"))
							));
					}
			}catch(JSONException e)	{
				errorStream=true;
				e.printStackTrace();
				}
			// The dialog is dismissed through the handler before the list is swapped on the UI
			// thread.
			handler.sendEmptyMessage(0);
				runOnUiThread(new Runnable(){
					@SuppressLint("NewApi")
					public void run(){
											
						try {
							// Errors caught here, such as a null jObject after a failed first
							// parse, also count as a load error.
							sName.setText(jObject.getString("stopName"));
						} catch (Exception e) {
							errorStream=true;
							e.printStackTrace();
						}
						fahrten.clear();
						fahrten.addAll(geladen);
						listAdapter.notifyDataSetChanged();
						// finish() does not end this method, so the favourite lookup below still
						// runs before the activity closes.
						if(errorStream){
							Toast.makeText(HstDetail.this, "keine Daten zu Haltestelle verfügbar", Toast.LENGTH_LONG).show();
							finish();
						}
						DatabaseHandler dbHandler=new DatabaseHandler(HstDetail.this);
						dbHandler.open();
						// This only ever sets starred to true. A stop that was removed elsewhere
						// keeps its previous star state until the user toggles it.
						if(dbHandler.fetchItem(hstId)){
							  starred=true;
					   		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
					   			invalidateOptionsMenu();
					   		}
						}
					}
				});
		}};		
	t.start();
	}	
}
