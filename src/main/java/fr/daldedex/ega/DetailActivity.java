/*
 * Shows a ride's detail page in a WebView, loaded either from a saved HTML file or from the
 * server. The page drives the activity by navigating to URLs whose first path segment holds
 * "loaded", "start" or "download". Every navigation is intercepted and never loaded. Once loaded,
 * the view fades in from under a mask, and a JavaScript footer is chosen by a per-ride preference
 * flag. Starting a ride resets progress in shared preferences and opens MapActivity. The activity
 * is also its own gesture listener, used to swallow double taps on the web view.
 */
package fr.daldedex.ega;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Date;

public class DetailActivity extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

	public String rideId;
	long previousTap = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
	
		final WebView myWebView = (WebView) findViewById(R.id.detail);
		
        // Keeps the WebView from reacting to double taps, through the gesture callbacks at the end
        // of this class.
        disableDoubleTap(myWebView);
		
		myWebView.setWebViewClient(new WebViewClient() {

	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view,
	                String url) {
	        	final Uri theURL =
	        			  Uri.parse( url );
	        	System.out.println(url);
	        	// The path starts with "/", so element 0 is empty and element 1 is the first
	        	// segment: "/loaded/x" gives ["", "loaded", "x"]. Segments are matched by
	        	// substring, in the order below.
	        	String[] separated = theURL.getPath().split("/");
	        	if(separated[1].indexOf("loaded")!=-1){

	        			final Handler handler = new Handler();
	        			// The reveal waits 300 ms after the page signals it is loaded.
	        			handler.postDelayed(new Runnable() {
	        				@Override
	        				public void run() {
	        					// The mask is made opaque first, so the page can be switched to
	        					// alpha 1 beneath it without a flash; then the mask fades out over
	        					// 1000 ms.
	        					findViewById(R.id.mask).setAlpha(1);
			    	            findViewById(R.id.mask).setVisibility(View.VISIBLE);
	        					findViewById(R.id.detail).setAlpha(1);
	        					updateButtons();
	        					System.out.println("loaded");
			    	            findViewById(R.id.mask).animate()
			                    .alpha(0f)
			                    .setDuration(1000)
			                    .setListener(new AnimatorListenerAdapter() {
			                        @Override
			                        public void onAnimationEnd(Animator animation) {
			                        	// The mask is hidden after the fade because a view at
			                        	// alpha 0 that is still visible would keep receiving
			                        	// touches.
			                        	findViewById(R.id.mask).setVisibility(View.INVISIBLE);
			                        }
			                    });		        					
	        				}
	        			}, 300);

	        	}
	        	else if(separated[1].indexOf("start")!=-1){
	        		startRide(null);
	        	}
	        	else if(separated[1].indexOf("download")!=-1){
	        		downloadRide(null);
	        	}

	            // Returning true for every URL keeps the WebView on the current page; the URLs act
	            // only as signals.
	            return true; 
	        }
	});
		
		rideId = getIntent().getExtras().getString("rideId");
		// The page stays transparent until the "loaded" signal reveals it.
		myWebView.setAlpha(0);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		// Offline mode reads ride<id>.html from the app's files directory; otherwise the id is
		// URL-encoded into the server request.
		if(getIntent().getExtras().getBoolean("offline")){
			myWebView.loadUrl("file:///" + this.getApplicationContext().getFilesDir() + "/ride"+rideId+".html");
		}
		else myWebView.loadUrl("https://www.rides.example/app7/ridedetail.php?android&id="+Uri.encode(rideId));
		Typeface font = Typeface.createFromAsset( getAssets(), "fonts/OpenSans-Semibold.ttf" ); 
		@SuppressWarnings("unused")
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * With "newride"+rideId set to true the page shows the start footer; if false or absent, it
	 * shows the download footer. Called only after the page reports it is loaded.
	 */
	public void updateButtons(){
		WebView myWebView = (WebView) findViewById(R.id.detail);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(sharedPrefs.getBoolean("newride"+rideId, false)){
			myWebView.loadUrl("javascript:showStartFooter()");
		}
		else myWebView.loadUrl("javascript:showDownloadFooter()");

	}
	
	/**
	 * The view argument is unused, so the page callback passes null.
	 */
	public void downloadRide(View view){
		RideLoader rideLoader = new RideLoader(this.getApplicationContext(),this,rideId);
		rideLoader.execute("");			
	}
	
	/**
	 * Resets answered and score, and stores the start time in whole seconds, for example 12,345 ms
	 * gives 12. The first commit saves these, and the second adds challengeId before MapActivity
	 * opens.
	 */
	public void startRide(View view){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
		sharedPrefsEditor.putString("answered", "");
		sharedPrefsEditor.putInt("score", 0);
		sharedPrefsEditor.putLong("startTime", System.currentTimeMillis()/1000);
		sharedPrefsEditor.commit();
		sharedPrefsEditor.putString("challengeId", rideId);
		sharedPrefsEditor.commit();
		Intent intent = new Intent(this.getApplicationContext(), MapActivity.class);
		intent.putExtra("rideId", rideId);
		startActivity(intent);
	}	
	
	public void startAR(View view){
		Intent intent = new Intent(this.getApplicationContext(), AR.class);
		startActivity(intent);		
	}
	
	/**
	 * Returning true from the touch listener consumes the event, so the WebView never sees touches
	 * the detector reports as double taps.
	 */
	public void disableDoubleTap(View v) {
	    final GestureDetectorCompat detector =
	            new GestureDetectorCompat(this, this);
	    detector.setOnDoubleTapListener(this);

	    v.setOnTouchListener(new View.OnTouchListener() {

	        public boolean onTouch(View v, MotionEvent me) {

	            return detector.onTouchEvent(me);
	        }
	    });
	}
	
	/**
	 * Returning true consumes the double tap so it cannot zoom the page.
	 */
	public  boolean onDoubleTap(MotionEvent e) {
	    return true;
	}
	
	public  boolean onDoubleTapEvent(MotionEvent e) {
	    return true;
	}
	    
	public  boolean onSingleTapConfirmed(MotionEvent e) {
	    return false;
	}

	/**
	 * A press within 650 ms of the previous one counts as a double tap and is consumed. With
	 * previousTap at 1000 ms, a press at 1400 gives 400 and returns true; a press at 2200 gives
	 * 800 and returns false. previousTap is updated in both cases.
	 */
	public boolean onDown(MotionEvent event) { 
	    long thisTime = new Date().getTime();
	    if (thisTime - previousTap < 650){ 
		    previousTap = thisTime;
	        return true;
	    }

	    previousTap = thisTime;
	    return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	            float velocityY) {
	    // Clearing previousTap after a fling or scroll stops the next press from counting as the
	    // second half of a double tap.
	    previousTap = 0;
	    return false;
	}

		public void onLongPress(MotionEvent e) {

		}
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			previousTap = 0;
			return false;
		}

		public void onShowPress(MotionEvent e) {
			
		}

		/**
		 * Returning false lets single taps reach the page normally.
		 */
		public boolean onSingleTapUp(MotionEvent e) {
			
			return false;
		}
}
