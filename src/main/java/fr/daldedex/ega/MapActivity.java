/*
 * Shows a ride on a map: once the map exists, it reads a per-ride JSON file named from the
 * "rideId" intent extra, places point and partner markers, draws the route and fits the camera to
 * it. GPS updates move a user marker and call updateStatus, which plays a sound and slides up a
 * banner when the user comes within a point's trigger distance. While follow mode is on, the
 * orientation sensor turns and tilts the camera. A handler calls updateTimer every second; it
 * shows the time since the "startTime" preference and retries setupMap until the map is ready. The
 * ride's "challenge" value picks the marker icons, whether the route is drawn, which header views
 * show, and how marker taps and the back key behave.
 */
package fr.daldedex.ega;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends Activity implements GoogleMap.OnMarkerClickListener, LocationListener, SensorEventListener {

	/**
	 * Stays null until setupMap gets a map from the fragment; once it is set, the ride is not
	 * loaded again.
	 */
	GoogleMap mMap;
	/**
	 * Created on the first location fix with an empty title, then only moved.
	 */
	Marker userMarker;
	/**
	 * The ride's "pois" array, read by updateStatus and getPoi, which both expect setupMap to have
	 * filled it.
	 */
	JSONArray pois;
	/**
	 * Set only when at least one route coordinate parsed; noFollow fits the camera back to it.
	 */
	LatLngBounds bounds;

	/**
	 * Id of the point whose banner was last shown; updateStatus uses it to avoid re-triggering,
	 * and showPoi passes it on.
	 */
	String currentPoiId = null;

	MediaPlayer mp;

	/**
	 * Heading from the orientation sensor, rounded to whole degrees, used as the camera bearing.
	 */
	float azimuth;

	LocationManager locationManager = null;
	SensorManager sensorManager = null;
	Sensor compass;

	/**
	 * The camera tracks position and heading only while this is true.
	 */
	boolean follow = false;
	boolean	animating = false;

	/**
	 * Whole ride document; every challenge check reads its "ride" object's "challenge" value.
	 */
	JSONObject jObj = null;
	
	/**
	 * Set while placing markers when the challenge value is neither "no" nor "score"; once true,
	 * marker taps are ignored.
	 */
	boolean challenge = false;

	private Handler mHandler = new Handler();
	private Runnable onEverySecond = new Runnable() {
		@Override
		public void run() {
			updateTimer();
		}
	};

	/**
	 * Elapsed time is split into minutes and seconds, e.g. 125 s gives 2 and 5, shown as "02:05";
	 * minutes are not wrapped into hours.
	 */
	public void updateTimer(){

		// setupMap does nothing once mMap is set, so each tick only retries until the map fragment
		// yields a map.
		setupMap();
		TextView time = (TextView)findViewById(R.id.timeText);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The stored start is compared in epoch seconds; a missing value defaults to 0.
		long timeDiff = (System.currentTimeMillis()/1000) - prefs.getLong("startTime", 0);

		long minuts = (timeDiff / 60);
		long secondes = (timeDiff - ( 60 * minuts ));

		time.setText(String.format("%02d", minuts) + ":" + String.format("%02d", secondes));

		// Re-posting from inside the callback is what keeps the timer ticking; onDestroy removes
		// the callback.
		mHandler.postDelayed(onEverySecond, 1000);
	}

	/**
	 * Stops GPS updates while paused; onResume requests them again.
	 */
	@Override
	public void onPause(){
		super.onPause();

		if ( locationManager != null) {

			locationManager.removeUpdates(this);
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		// Undoes what onCreate started: the compass listener, the one-second timer and the media
		// player.
		sensorManager.unregisterListener(this);
		mHandler.removeCallbacks(onEverySecond);
		mp.release();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();

		if (locationManager != null) {

			boolean gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);


			// Updates come only from GPS, at most every 5000 ms and after 10 m of movement; with
			// GPS off, onLocationChanged and updateStatus never run.
			if (gpsIsEnabled) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10.0f, this);
			}
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		TextView score = (TextView)findViewById(R.id.scoreText);
		// Pads the stored score to two digits, e.g. 7 becomes "07".
		score.setText(String.format("%02d", prefs.getInt("score", 0)));

		setupMap();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The player is prepared once here and replayed by updateStatus; an IOException is printed
		// and leaves it unprepared.
		mp = new MediaPlayer();

		try
		{
			AssetFileDescriptor afd = getAssets().openFd("bing.mp3");
			mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			mp.prepare();
			afd.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		sensorManager =  (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

		// This sensor's first value is the azimuth in degrees; without it no listener is
		// registered and follow mode never turns the camera.
		compass = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		if (compass != null) {
			sensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_GAME);
		}

		// The banner starts 450 px down, out of view; showBanner slides it to 0 and closeBanner
		// back to 450.
		findViewById(R.id.banner).setTranslationY(450);

		Typeface myFont = Typeface.createFromAsset(getAssets(),"fonts/HoneyScript-SemiBold.ttf");
		Typeface myFont2 = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-ExtraBold.ttf");
		Typeface myFont3 = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Bold.ttf");

		TextView poiTitle = (TextView)findViewById(R.id.poiTitle);

		poiTitle.setTypeface(myFont3);

		((TextView)findViewById(R.id.scoreText)).setTypeface(myFont2);
		((TextView)findViewById(R.id.timeText)).setTypeface(myFont2);
		((TextView)findViewById(R.id.ptsText)).setTypeface(myFont2);

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});

		// First tick one second after creation; each tick then schedules the next.
		mHandler.postDelayed(onEverySecond, 1000);
	}

	@SuppressLint("DefaultLocale")
	public void setupMap()
	{
		if (mMap == null) {

			MapFragment mFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
			if (mFragment != null) {
				// getMap can return null before the map is ready; mMap then stays null and the
				// next timer tick tries again.
				mMap = mFragment.getMap();
				if (mMap != null) {

					mMap.getUiSettings().setZoomControlsEnabled(false);

					String json = null;

					try {
						// A read failure closes the map, as there is no ride to show.
						json = RideLoader.readFileAsString(getApplicationContext().getFilesDir() + "/ride" + getIntent().getExtras().getString("rideId") + ".json");
						System.out.println(json);
					} catch (IOException e) {
						e.printStackTrace();
						finish();
						return;
					}

					try {
						// Expects a root "ride" object holding "pois", "partners", "polyline" and
						// "challenge".
						jObj = new JSONObject(json);

						pois = jObj.getJSONObject("ride").getJSONArray("pois");

						for (int i = 0; i < pois.length(); i++) {
							JSONObject poi = pois.getJSONObject(i);
							MarkerOptions options = new MarkerOptions();

							try {
								// For "no" and "score" each point gets a numbered drawable found
								// by reflection, e.g. the third point (i = 2) uses poi3; a missing
								// drawable is caught below, and the options are still added.
								if (jObj.getJSONObject("ride").get("challenge").toString().equals("no") || jObj.getJSONObject("ride").get("challenge").toString().equals("score")) {
									options.position(new LatLng(poi.getDouble("lat"), poi.getDouble("lng")))
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.class.getField("poi" + (i + 1)).getInt(null))).title(poi.getString("id"));	
								}
								else {
									// Any other challenge value gives the last point the "end"
									// icon and every other point the shared "poi" icon.
									if(i == pois.length()-1){
										options.position(new LatLng(poi.getDouble("lat"), poi.getDouble("lng"))).icon(BitmapDescriptorFactory.fromResource(R.drawable.class.getField("end").getInt(null))).title(poi.getString("id"));
									}
									else{
										options.position(new LatLng(poi.getDouble("lat"), poi.getDouble("lng"))).icon(BitmapDescriptorFactory.fromResource(R.drawable.class.getField("poi").getInt(null))).title(poi.getString("id"));	
									}
									challenge = true;
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							}

							// The marker title is the point id, which onMarkerClick uses to find
							// the point again.
							mMap.addMarker(options);
						}

						//Addd partner icons

						JSONArray partners = jObj.getJSONObject("ride").getJSONArray("partners");

						for (int i = 0; i < partners.length(); i++) {

							JSONObject partner = partners.getJSONObject(i);
							MarkerOptions options = new MarkerOptions();

							try {
								// The "partner" prefix lets onMarkerClick tell partners from
								// points and recover the id by dropping seven characters, e.g.
								// "partner12" gives "12".
								options.position(new LatLng(partner.getDouble("lat"), partner.getDouble("lng"))).icon(BitmapDescriptorFactory.fromResource(R.drawable.coupon)).title("partner" + partner.getString("id"));
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}

							mMap.addMarker(options);
						}

						String polyline = jObj.getJSONObject("ride").get("polyline").toString();

						// Each CRLF-separated line holds "lng,lat", so "2.35,48.85" becomes
						// LatLng(48.85, 2.35); lines without a comma are skipped.
						String[] separated = polyline.split("\r\n");
						PolylineOptions lineOptions = new PolylineOptions();

						// Sentinels outside valid coordinate ranges. If no pair parses, they stay,
						// and no bounds are set, so the camera keeps its place.
						double maxLat = -999.0;
						double maxLng = -999.0;
						double minLat = 999.0;
						double minLng = 999.0;

						for (String coord : separated){
							System.out.println("Coor : " + coord);
							String[] latLng = coord.split(",");

							if(latLng.length > 1){
								if(Double.parseDouble(latLng[1]) > maxLat){
									maxLat = Double.parseDouble(latLng[1]);
								}
								if(Double.parseDouble(latLng[1]) < minLat){
									minLat = Double.parseDouble(latLng[1]);
								}
								if(Double.parseDouble(latLng[0]) > maxLng){
									maxLng = Double.parseDouble(latLng[0]);
								}
								if(Double.parseDouble(latLng[0]) < minLng){
									minLng = Double.parseDouble(latLng[0]);
								}

								lineOptions.add(new LatLng(Double.parseDouble(latLng[1]), Double.parseDouble(latLng[0])));
							}
						}

						LatLng northeast = new LatLng(maxLat, maxLng);
						LatLng southwest = new LatLng(minLat, minLng);

						// True only once a pair has been parsed, because the sentinels start
						// inverted.
						if (minLat <= maxLat) {
							bounds = new LatLngBounds(southwest, northeast);

							// Fits the route into the screen width and the height minus 120 px,
							// with 50 px padding.
							mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() - 120, 50));
						}

						mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

						// Draws tiles from the app assets over the satellite imagery.
						mMap.addTileOverlay(new TileOverlayOptions()
						.tileProvider(new CustomMapTileProvider(getResources().getAssets())));


						final DisplayMetrics metrics = this.getResources().getDisplayMetrics();

						if (jObj.getJSONObject("ride").get("challenge").toString().equals("no") || jObj.getJSONObject("ride").get("challenge").toString().equals("score")) {
							// The same options are drawn twice, a wide dark line under a thin
							// light one, to outline the route; at density 2 the widths are 12 and
							// 2 px.
							mMap.addPolyline(lineOptions.color(Color.rgb(122, 68, 49)).width(6 * metrics.density).zIndex(100));

							mMap.addPolyline(lineOptions.color(Color.rgb(228, 217, 184)).width(1 * metrics.density).zIndex(101));
						}

						// The score block shows only for "score" or "yes", and then the close
						// button and header logo are hidden.
						if (!jObj.getJSONObject("ride").get("challenge").toString().equals("score") && !jObj.getJSONObject("ride").get("challenge").toString().equals("yes")) {
							findViewById(R.id.scoreBlock).setVisibility(View.INVISIBLE);
						}
						else {
							findViewById(R.id.close).setVisibility(View.INVISIBLE);
							findViewById(R.id.headerLogo).setVisibility(View.INVISIBLE);
							findViewById(R.id.scoreBlock).setVisibility(View.VISIBLE);
						}

						mMap.setOnMarkerClickListener(this);

						System.out.println("legnth : " + separated.length);


					} catch (JSONException e) {
						System.out.println("JSON Parser - Error parsing data " + e.toString());
					}
				}
			}
		}	
	}

	/**
	 * For each point, measures the distance from the last GPS fix; entering a point's trigger
	 * distance, e.g. 25 m against 30, plays the sound and shows its banner unless it is already
	 * the current point.
	 */
	public void updateStatus()
	{
		boolean foundPoi = false;


		for (int i = 0; i < pois.length(); i++) {

			try {
				JSONObject poi = pois.getJSONObject(i);
				Location target = new Location("Test");
				target.setLatitude(poi.getDouble("lat"));
				target.setLongitude(poi.getDouble("lng"));

				// Uses the provider's last known fix, not the location passed to
				// onLocationChanged.
				Location currentLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				double distance = currentLoc.distanceTo(target);

				if (distance < poi.getDouble("triggerDistance")) {
					foundPoi = true;
				}

				// Keeps the sound and banner from repeating while the user stays near the same
				// point; after another point triggers, returning here triggers again.
				if (currentPoiId == null || !currentPoiId.equals(poi.getString("id")))
				{
					if (distance < poi.getDouble("triggerDistance")) {
						
						try {
					        // Rewinds so the sound plays from the start each time.
					        mp.seekTo(0);
					        mp.start();
					    } catch (Exception e) {
					        e.printStackTrace();
					    }
						
						showBanner(poi);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			// Only in "yes" mode does leaving every trigger zone hide the banner.
			if (!foundPoi && jObj.getJSONObject("ride").get("challenge").toString().equals("yes")) {
				closeBanner(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search by id; returns null when no point matches.
	 */
	public JSONObject getPoi(String poiId)
	{
		for (int i = 0; i < pois.length(); i++) {

			try {
				JSONObject	poi = pois.getJSONObject(i);
				if (poi.getString("id").equals(poiId))
				{
					return poi;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}


	/**
	 * The view argument is unused, so updateStatus can call this with null.
	 */
	public void closeBanner(View v)
	{
		findViewById(R.id.banner).bringToFront();

		findViewById(R.id.banner).animate().translationY(450).setDuration(300).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				findViewById(R.id.banner).setTranslationY(450);
				findViewById(R.id.banner).bringToFront();
			}
		});
	}

	public void showBanner(JSONObject poi)
	{	
		try {
			currentPoiId = poi.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Title, date and avatar change only when this character image file exists; otherwise
			// the banner keeps its previous content.
			File imgFile = new  File(getApplicationContext().getFilesDir() + "/character" + poi.getString("characterId"));
			
			if(imgFile.exists()){

				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				((ImageView)findViewById(R.id.avatar)).setImageBitmap(myBitmap);

				TextView poiTitle = (TextView)findViewById(R.id.poiTitle);
				TextView poiSubtitle = (TextView)findViewById(R.id.poiSubtitle);

				poiTitle.setText(poi.getString("title"));

				poiSubtitle.setText(poi.getString("date"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Starts from 300 px so the slide always covers the same distance, even if the banner was
		// already up.
		findViewById(R.id.banner).setTranslationY(300);
		findViewById(R.id.banner).animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				findViewById(R.id.banner).setTranslationY(0);
				findViewById(R.id.banner).bringToFront();
				// The banner's animator is shared, so its listener is cleared to stop this end
				// handler from running after later animations.
				findViewById(R.id.banner).animate().setListener(null).translationY(0).setDuration(1);
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// The user marker has an empty title, so tapping it does nothing; returning true consumes
		// every tap.
		if(marker.getTitle().length() != 0){
			if(!challenge){

				if(marker.getTitle().indexOf("partner") != -1){

					String partnerId =  marker.getTitle().substring(7);

					Intent i = new Intent(getApplicationContext(), PartnerActivity.class);

					i.putExtra("partnerId", partnerId);

					startActivity(i);
				}
				else{

					JSONObject poi = getPoi(marker.getTitle());
					showBanner(poi);
				}
			}
		}

		return true;
	}

	/**
	 * Passes null when no banner has been shown yet.
	 */
	public void showPoi(View v)
	{

		Intent i = new Intent(getApplicationContext(), PoiActivity.class);

		i.putExtra("poiId", currentPoiId);

		startActivity(i);
	}

	/**
	 * Shows the free-mode button in place of the follow button; the camera starts tracking on the
	 * next sensor event.
	 */
	public void follow(View v)
	{
		findViewById(R.id.freeMode).setVisibility(View.VISIBLE);
		findViewById(R.id.followMode).setVisibility(View.INVISIBLE);

		follow = true;
	}

	public void noFollow(View v)
	{
		findViewById(R.id.freeMode).setVisibility(View.INVISIBLE);
		findViewById(R.id.followMode).setVisibility(View.VISIBLE);

		follow = false;

		// Refits only when the route produced bounds.
		if (bounds != null)
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() - 120, 50));
	}

	@Override
	public void onLocationChanged(Location location) {

		// The follow button appears after the first fix unless following is already on.
		if (!follow)
		{
			findViewById(R.id.followMode).setVisibility(View.VISIBLE);
		}

		if (userMarker == null)
		{
			userMarker = mMap.addMarker(new MarkerOptions()
			.position(new LatLng(location.getLatitude(), location.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.location)).anchor(0.5f, 0.5f).title(""));			
		}
		else {
			userMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
		}

		updateStatus();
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

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	public void confirmExit (){
		
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Arr\ufffdt du parcours");
		adb.setMessage("Voulez-vous retourner \ufffd la fiche du parcours ? Vous perdrez votre progression.");
		adb.setPositiveButton("Quitter", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog,int which)
			 	{

				// Leaving goes through the normal back handling.
				MapActivity.this.onBackPressed();
			 	}});
		adb.setNegativeButton("Continuer le parcours", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog,int which)
			 	{
			 	}});
		adb.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		try {
			// In "no" and "score" modes, back leaves at once; otherwise, or on a JSON error, the
			// key gets default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && ( jObj.getJSONObject("ride").get("challenge").toString().equals("no") || jObj.getJSONObject("ride").get("challenge").toString().equals("score")) ) {
				
				this.onBackPressed();
			    return true;
			}
		} catch (JSONException e) {}
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs at game-rate sensor updates; in follow mode it recentres on the last GPS fix with the
	 * heading as bearing, a 65.5° tilt and zoom 15.9.
	 */
	@Override
	public void onSensorChanged(SensorEvent se) {
		if (follow)
		{
			// Rounds to a whole degree, e.g. 123.6 becomes 124.
			azimuth = Math.round(se.values[0]);

			CameraPosition currentPlace = new CameraPosition.Builder().target(new LatLng(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude())).bearing(azimuth).tilt(65.5f).zoom(15.9f).build();

			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
		}
	}
}
