/*
 * Drives the main screen of a trail-ride app. A single WebView shows remote pages for rides,
 * partners and characters, a bundled about page, or a locally saved offline page. Each remote URL
 * carries the language, a timestamp and, for rides, the first-launch flag and the current filter
 * values. A side menu and a filter panel slide the main view right or left with a mask over it.
 * The WebView client treats URLs containing neither "http" nor "javascript" as signals from the
 * page: it reveals the list, records that the first-launch alert was dismissed, or opens
 * DetailActivity. A gesture detector swallows quick repeated taps on the list.
 */
package fr.daldedex.ega;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

public class MainActivity extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	/**
	 * Holds this activity so code inside anonymous classes, where this is the listener object, can
	 * still reach the preferences.
	 */
	Activity activity;
	/**
	 * Passed to DetailActivity with every opened ride; set true only after showOfflineRides loads
	 * the saved page, and reset by every online load.
	 */
	boolean offline = false;
	/**
	 * Toggle state for the side menu; showMenu slides open when false and back to 0 when true.
	 */
	boolean menuOpened = false;
	/**
	 * Toggle state for the filter panel, read by showFilters the same way menuOpened is read by
	 * showMenu.
	 */
	boolean filtersOpened = false;
	boolean connectionError = false;
	
	/**
	 * The retry button in the connection-error dialog reads this to reload the same section, and
	 * only matches "rides", "characters" and "partners".
	 */
	String currentSection = "rides";
	/**
	 * Time in milliseconds of the last touch-down on the list, compared in onDown; 0 means the
	 * next tap never counts as a repeat.
	 */
	long previousTap = 0;
	
	/**
	 * Filter values sent by showRides as query parameters, replaced by the tag of whichever filter
	 * button was tapped.
	 */
	String season = "0";
	String theme = "0";
	String approach = "0";
	String zone = "all";
	
	public void dismissKeyboard() {
    	EditText search = (EditText)findViewById(R.id.search);
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
	}


    /**
     * Called from onCreate and again by showCharacters and showAbout, and each call installs a new
     * client and a new touch listener on the list.
     */
    public void initWebView()
    {

        WebView myWebView = (WebView) findViewById(R.id.list);
        // Installed before the client so the list's touch events pass through the gesture detector
        // from the start.
        disableDoubleTap(myWebView);
        WebSettings settings = myWebView.getSettings();
        
        
        settings.setJavaScriptEnabled(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// URLs containing "javascript" or "http" return false so the WebView loads them
            	// itself; any other URL is a page signal and returns true so no navigation
            	// happens.
            	System.out.println(url);
            	if(url.indexOf("javascript") == -1 && url.indexOf("http") == -1)
            	{
	            	Uri theURL = Uri.parse(url);
	            	String[] separated = theURL.getPath().split("/");
	            	// The "loaded" signal hides the spinner at once. After 300 ms it marks
	            	// downloaded rides, puts the opaque mask over the list, makes the list visible
	            	// again and fades the mask out over 1000 ms.
	            	if(url.indexOf("loaded") != -1)
	            	{
	            		Handler handler = new Handler(); 
	    		        handler.postDelayed(new Runnable() { 
	    		        @Override
						public void run() { 
	    		        	enableDownloadedRides();
	    		        	findViewById(R.id.mask).setAlpha(1);
	    		        	findViewById(R.id.mask).setVisibility(View.VISIBLE);
	    		        	
	    		        	((WebView) findViewById(R.id.list)).setScrollY(1);
	    		        	
	    		        	findViewById(R.id.listContainer).setAlpha(1);
	    		        	
	    		        	
	    		        	findViewById(R.id.mask).animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() { 
	    		        	@Override 
	    		        	public void onAnimationEnd(Animator animation) { 
	    		        	// Hidden only at the end of the fade, so the mask covers the list
	    		        	// until the animation finishes.
	    		        	findViewById(R.id.mask).setVisibility(View.INVISIBLE); 
	    		        	} 
	    		        	});
	    		        } 
	    		        },300); 
	            		
	            		findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
	            	}
	            	else if(url.indexOf("dismissAlert") != -1)
	            	{
	            		// The client is the enclosing object here, so the stored activity supplies
	            		// the context. Later loads from onCreate and showRides then send
	            		// firstLaunch=false.
	            		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity); 
	            		SharedPreferences.Editor editor = prefs.edit();
	            		editor.putBoolean("firstLaunch", false);
	            		editor.commit();
	            	}
	            	else
	            	{
	            		// Any other signal opens a ride whose id is the second path segment. For
	            		// example, a path of "/ride/42" splits into "", "ride" and "42", so rideId
	            		// is "42"; a path with fewer segments would throw.
	            		String rideId = separated[2];
		            	
		            	Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
		    			
		            	intent.putExtra("rideId", rideId);
		            	intent.putExtra("offline",offline);
		            	System.out.println(rideId);
		            	startActivity(intent);
					
	            	}
					return true;
				}
				else
				{
					return false;
				}
            }
            
            // On a load failure it hides the spinner, offers retry or the downloaded rides, and
            // shows the mask over the list.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
            	findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            	connectionError = true;
            	showConnectionError();
            	findViewById(R.id.mask).setVisibility(View.VISIBLE);
            	
            	super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            
        });
        
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        
    }
    
    /**
     * Runs on every return to the foreground, including after DetailActivity closes, and calls the
     * page's resetBooks function.
     */
    @Override
    protected void onResume()
    {
    	super.onResume();
    	((WebView) findViewById(R.id.list)).loadUrl( "javascript:resetBooks()" );
    }
	
	/**
	 * The splash starts fading after 3000 ms and takes 1000 ms. initWebView runs before the first
	 * load so that load's signals are intercepted. The first load sends no filter parameters.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		offline = false;
		menuOpened = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        Handler handler = new Handler(); 
        handler.postDelayed(new Runnable() { 
        public void run() { 
        	findViewById(R.id.splash).animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() { 
        	@Override 
        	public void onAnimationEnd(Animator animation) { 
        		findViewById(R.id.splash).setVisibility(View.INVISIBLE); 
        	} 
        	});
        	
        } 
        },3000); 
    	
        EditText search = (EditText)findViewById(R.id.search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
               // Only the keyboard's search action is handled. The method returns false either
               // way, so the default editor handling still runs.
               if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                   // hide keyboard
            	   dismissKeyboard();
            	   connectionError = false;
            	   
            	   WebView myWebView = (WebView) findViewById(R.id.list);
            	   findViewById(R.id.main).animate().translationX(0);
            	   menuOpened = false;
            	   try {
					// The query is URL-encoded as UTF-8, so "col de" is sent as "col+de". The
					// search URL carries no filters, timestamp or firstLaunch flag.
					myWebView.loadUrl("http://www.summit-trails.example/app7/allrides.php?android&lang="+getString(R.string.lang)+"&keywords="+ URLEncoder.encode(textView.getText().toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// expected to run.
					e.printStackTrace();
				}
            	   
            	  
            	   findViewById(R.id.mainMask).setVisibility(View.INVISIBLE);
           		
           		// The list stays transparent until the page sends its "loaded" signal.
           		findViewById(R.id.listContainer).setAlpha(0);
           		offline = false;
           		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            	   
               }
               return false;
            }
        });
        
        
        initWebView();
        WebView myWebView = (WebView) findViewById(R.id.list);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		// The trick value is the current time, so each request URL differs from the previous one.
		myWebView.loadUrl("http://www.summit-trails.example/app7/allrides.php?android&lang="+getString(R.string.lang)+"&trick="+System.currentTimeMillis()+"&firstLaunch="+prefs.getBoolean("firstLaunch", true));
		// Sets the regular font at 16 on every TextView under the wrapper. The semibold typeface
		// below is applied afterwards, so the filters button keeps it instead of being
		// overwritten.
		overrideFonts(this, findViewById(R.id.wrapper));
		
		
		Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-Semibold.ttf");
		Button btn = (Button)findViewById(R.id.filtersButton);
		btn.setTypeface(tf);
		btn.setTextSize(16);

	}
	
	/**
	 * Each button in the dialog calls a show method that resets connectionError and starts a new
	 * load.
	 */
	public void showConnectionError()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this); 
    	 
        		// set title
        		alertDialogBuilder.setTitle(R.string.connection_error).setMessage(R.string.connection_error_text)
        			.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) {
						 if(currentSection.equals("rides"))
						 {
					    	 showRides(null);
						 }
					    
					     if(currentSection.equals("characters"))
					     {
					    	 showCharacters(null);
					     }
					    
					     if(currentSection.equals("partners"))
					     {
					    	 showPartners(null);
					     }
        			}
        		        })
        		       .setNegativeButton(R.string.downloaded_rides, new DialogInterface.OnClickListener() { 
           		        		public void onClick(DialogInterface dialog, int which) { 
           		        		   
           		        		showOfflineRides(null);
           		        		} 
           		        		});

        		 
        		// create alert dialog
        		AlertDialog alertDialog = alertDialogBuilder.create();
        		 
        		// show it
        		alertDialog.show();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    
    
    /**
     * Every preference key starting with "newride" marks a downloaded ride. The text after its
     * first 7 characters is passed unquoted to the page's showRide, so "newride15" becomes
     * showRide(15).
     */
    public void enableDownloadedRides()
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
    	
    	Map<String,?> keys = prefs.getAll();

		for(Map.Entry<String,?> entry : keys.entrySet()){
			if(entry.getKey().startsWith("newride"))
			{
				String rideId = entry.getKey().substring(7);
				((WebView) findViewById(R.id.list)).loadUrl( "javascript:showRide("+rideId+")" );
				System.out.println("javascript:showRide("+rideId+")");
			}
		}
    	
    	
    }
    
    /**
     * Resets both toggles at once, since the menu and the filters both move the same main view.
     */
    public void closeMenu(View view)
    {
    	findViewById(R.id.main).animate().translationX(0);
    	filtersOpened = false;
    	 menuOpened = false;
    	 findViewById(R.id.mainMask).setVisibility(View.INVISIBLE);
    }
    
    /**
     * Shows the filter panel and slides main left by 300 dp converted to pixels as 300 ×
     * densityDpi / 160; at 320 dpi that is 600 px.
     */
    public void showFilters(View view) {
    	
    	
    	findViewById(R.id.noRide).setVisibility(View.GONE);
    	findViewById(R.id.filters).setVisibility(View.VISIBLE);
   
    	 // move to left
    	 if(!filtersOpened)
    	 {
    		 // The animation is relative to 0, so a second call slides back rather than moving
    		 // further.
    		 findViewById(R.id.main).animate().translationX(-300f * getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        	 filtersOpened = true;
        	 findViewById(R.id.mainMask).setVisibility(View.VISIBLE);
    	 }
    	 else
    	 {
    		 findViewById(R.id.main).animate().translationX(0);
        	 filtersOpened = false;
        	 findViewById(R.id.mainMask).setVisibility(View.INVISIBLE);
    	 }
    }
    
    /**
     * Mirror of showFilters that slides right. It hides the filter panel so the menu beneath the
     * main view is the one uncovered.
     */
    public void showMenu(View view) {
    	
    	
    	findViewById(R.id.filters).setVisibility(View.GONE);
    	findViewById(R.id.noRide).setVisibility(View.INVISIBLE);
   
    	 // move to right
    	 if(!menuOpened)
    	 {
    	 findViewById(R.id.main).animate().translationX(300f * getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    	 menuOpened = true;
    	 findViewById(R.id.mainMask).setVisibility(View.VISIBLE);
    	 }
    	 else
    	 {
    		 findViewById(R.id.main).animate().translationX(0);
        	 menuOpened = false;
        	 findViewById(R.id.mainMask).setVisibility(View.INVISIBLE);
    	 }
    	 
    	 
    }
    
    /**
     * Opens the system chooser with a fixed subject and the site address as plain text.
     */
    public void share(View view)
    {
    	Intent sendIntent = new Intent();
    	sendIntent.setAction(Intent.ACTION_SEND);
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Summit Trails iPhone/Android");
    	sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.summit-trails.example");
    	sendIntent.setType("text/plain");
    	startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
    }
    
    /**
     * Resets the view state and loads the ride list with all four filter values and the stored
     * firstLaunch flag. The list stays hidden and the spinner visible until the "loaded" signal.
     */
    public void showRides(View view) {
    	findViewById(R.id.filtersButton).setVisibility(View.VISIBLE);
    	currentSection = "rides";
    	dismissKeyboard();
    	System.out.println("http://www.summit-trails.example/app7/allrides.php?android&lang="+getString(R.string.lang)+"&trick="+System.currentTimeMillis());
    	
    	connectionError = false;
    	
    	WebView myWebView = (WebView) findViewById(R.id.list);
    	findViewById(R.id.main).animate().translationX(0);
    	findViewById(R.id.mainMask).setVisibility(View.INVISIBLE);
    	menuOpened = false;
    		
    	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity); 
		myWebView.loadUrl("http://www.summit-trails.example/app7/allrides.php?android&lang="+getString(R.string.lang)+"&trick="+System.currentTimeMillis() + "&firstLaunch="+prefs.getBoolean("firstLaunch", true)+"&theme="+theme+"&approach="+approach+"&zone="+zone+"&season="+season);
		System.out.println("http://www.summit-trails.example/app7/allrides.php?android&lang="+getString(R.string.lang)+"&trick="+System.currentTimeMillis() + "&firstLaunch="+prefs.getBoolean("firstLaunch", true)+"&theme="+theme+"&approach="+approach+"&zone="+zone+"&season="+season);
		
		findViewById(R.id.listContainer).setAlpha(0);
		// Cleared so rides opened from the online list do not start DetailActivity in offline
		// mode.
		offline = false;
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		
    }
    
    
    /**
     * Hides the filters button because filters apply only to the ride list. It then loads the
     * partners page the same way showRides loads rides.
     */
    public void showPartners(View view) {
    	findViewById(R.id.filtersButton).setVisibility(View.INVISIBLE);
    	currentSection = "partners";
    	dismissKeyboard();
    	connectionError = false;
    	WebView myWebView = (WebView) findViewById(R.id.list);
    	findViewById(R.id.main).animate().translationX(0);
    	findViewById(R.id.mainMask).setVisibility(View.INVISIBLE);
    	menuOpened = false;
    	myWebView.loadUrl("http://www.summit-trails.example/app7/partners.php?android&lang="+getString(R.string.lang)+"&trick="+System.currentTimeMillis());
    	findViewById(R.id.listContainer).setAlpha(0);
    	findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    	offline = false;
    }
    
    /**
     * Rebuilds the WebView setup before loading the characters page, then waits for the "loaded"
     * signal like the other sections.
     */
    public void showCharacters(View view) {
    	findViewById(R.id.filtersButton).setVisibility(View.INVISIBLE);
    	currentSection = "characters";
    	
    	initWebView();
    	dismissKeyboard();
    	connectionError = false;
    	WebView myWebView = (WebView) findViewById(R.id.list);
    	
    	findViewById(R.id.main).animate().translationX(0);
    	findViewById(R.id.mainMask).setVisibility(View.INVISIBLE);
    	menuOpened = false;
    	myWebView.loadUrl("http://www.summit-trails.example/app7/characters.php?android&lang="+getString(R.string.lang)+"&trick="+System.currentTimeMillis());
    	findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    	findViewById(R.id.listContainer).setAlpha(0);
    	offline = false;
    }
    
    /**
     * Loads the about page bundled in the assets. The spinner and the hidden list are undone only
     * by a "loaded" signal or by leaving the section.
     */
    public void showAbout(View view) {
    	findViewById(R.id.filtersButton).setVisibility(View.INVISIBLE);
    	currentSection = "about";
    	
    	initWebView();
    	dismissKeyboard();
    	connectionError = false;
    	WebView myWebView = (WebView) findViewById(R.id.list);
    	
    	findViewById(R.id.main).animate().translationX(0);
    	findViewById(R.id.mainMask).setVisibility(View.INVISIBLE);
    	menuOpened = false;
    	myWebView.loadUrl("file:///android_asset/html/about.html");
    	
    	findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    	findViewById(R.id.listContainer).setAlpha(0);
    	offline = false;
    }
    
    
    /**
     * Depends on offline.html in the app's files directory. Without it, the list stays hidden and
     * a "no ride" message fades in over 1000 ms.
     */
    public void showOfflineRides(View view)
    {
    	currentSection = "offlineRides";
    	findViewById(R.id.filtersButton).setVisibility(View.INVISIBLE);
    	dismissKeyboard();
    	File file = new File(this.getApplicationContext().getFilesDir()+"/offline.html");
   	 
    	if(!file.exists()) // no download
    	{
    		
    		findViewById(R.id.listContainer).setAlpha(0);
    		findViewById(R.id.noRide).setVisibility(View.VISIBLE);
    		findViewById(R.id.noRide).setAlpha(0);
    		findViewById(R.id.noRide).animate().alpha(1).setDuration(1000);
    		
    		findViewById(R.id.main).animate().translationX(0);
    		menuOpened = false;
    	}
    	
    	else
    	{
    		findViewById(R.id.noRide).setVisibility(View.INVISIBLE);
    		connectionError = false;
    		WebView myWebView = (WebView) findViewById(R.id.list);
    		// Clears the cache before loading the saved file.
    		myWebView.clearCache(true);
        	
        	findViewById(R.id.main).animate().translationX(0);
        	findViewById(R.id.mainMask).setVisibility(View.INVISIBLE);
        	menuOpened = false;
        	
        	((ViewGroup)findViewById(android.R.id.content)).removeView(findViewById(R.id.side_menu)); 
        	
        	// Loaded with a file URL, so its ride links are still intercepted by the client, which
        	// checks only for "http" and "javascript".
        	myWebView.loadUrl( "file:///"+this.getApplicationContext().getFilesDir()+"/offline.html" );
        	findViewById(R.id.listContainer).setAlpha(0);
        	// From here on, rides opened from the page start DetailActivity with offline true.
        	offline = true;
    		
    	}
    }
    
    
    /**
     * Takes the filter value from the tapped button's tag. It marks that button as checked at full
     * opacity and every sibling as unchecked at 0.6, then reloads the rides with the new value.
     * Every child of the group must be a Button or the cast throws.
     */
    public void switchSeason(View v)
    {
    	season = (String)v.getTag();
    	// The bound i <= count − 1 visits the same children as i < count, and an empty group skips
    	// the loop.
    	for(int i=0; i<=((ViewGroup) findViewById(R.id.seasons)).getChildCount()-1; i++)
		{
			Button t = ((Button) ((ViewGroup) findViewById(R.id.seasons)).getChildAt(i)); 
			
			if(v != null)
		    {
				if(t.equals(v))
				{
					t.setAlpha(1);
					t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked,0,0,0);
				}
				else
				{
					t.setAlpha(0.6f);
					t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unchecked,0,0,0);
				}
		     }
		}
    	closeMenu(null);
    	showRides(null);
    }
    /**
     * Same pattern as switchSeason, applied to the themes group and the theme value.
     */
    public void switchTheme(View v)
    {
    	theme = (String)v.getTag();
    	for(int i=0; i<=((ViewGroup) findViewById(R.id.themes)).getChildCount()-1; i++)
    	{
    		Button t = ((Button) ((ViewGroup) findViewById(R.id.themes)).getChildAt(i)); 
			if(v != null)
		    {
				if(t.equals(v))
				{
					t.setAlpha(1);
					t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked,0,0,0);
				}
				else
				{
					t.setAlpha(0.6f);
					t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unchecked,0,0,0);
				}
		     }
    		
		}
    	closeMenu(null);
    	showRides(null);
    }
    /**
     * Same pattern as switchSeason, applied to the approaches group and the approach value.
     */
    public void switchApproach(View v)
    {
    	approach = (String)v.getTag();
    	for(int i=0; i<=((ViewGroup) findViewById(R.id.approaches)).getChildCount()-1; i++)
    	{
    		Button t = ((Button) ((ViewGroup) findViewById(R.id.approaches)).getChildAt(i)); 
			
			if(v != null)
		    {
				if(t.equals(v))
				{
					t.setAlpha(1);
					t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked,0,0,0);
				}
				else
				{
					t.setAlpha(0.6f);
					t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unchecked,0,0,0);
				}
		     }
		}
    	closeMenu(null);
    	showRides(null);
    }
    /**
     * Same pattern as switchSeason, applied to the zones group and the zone value.
     */
    public void switchZone(View v)
    {
    	zone = (String)v.getTag();
    	for(int i=0; i<=((ViewGroup) findViewById(R.id.zones)).getChildCount()-1; i++)
    	{
    		Button t = ((Button) ((ViewGroup) findViewById(R.id.zones)).getChildAt(i)); 
			if(v != null)
		    {
				if(t.equals(v))
				{
					t.setAlpha(1);
					t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked,0,0,0);
				}
				else
				{
					t.setAlpha(0.6f);
					t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unchecked,0,0,0);
				}
		     }
		}
    	closeMenu(null);
    	showRides(null);
    }
   
    
    /**
     * Walks the view tree depth-first and gives every TextView, Button included, the regular font
     * at size 16. Each call has its own try, so a failure on one leaf is swallowed there and its
     * siblings are still processed.
     */
    private void overrideFonts(final Context context, final View v) {
    	try {
    	      if (v instanceof ViewGroup) {
    	        ViewGroup vg = (ViewGroup) v;
    	        for (int i = 0; i < vg.getChildCount(); i++) {
    	          View child = vg.getChildAt(i);
    	          overrideFonts(context, child);
    	        }
    	      } 
    	      else if (v instanceof TextView ) {
    	        	((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
    	        	((TextView) v).setTextSize(16);
    	      }
    	      else if (v instanceof Button ) {
    	    		((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
    	    		((TextView) v).setTextSize(16);
    	      }
    	      
    	} catch (final Exception e) {
    	// ignore
    	}
        }
    
    
    /**
     * Every touch on the view goes to the detector first. When the detector reports the event as
     * consumed, the listener returns true and the view does not handle it.
     */
    public void disableDoubleTap(View v)
    {
    	final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this, this);
        gestureDetector.setOnDoubleTapListener(this);
        
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent me) {

                return gestureDetector.onTouchEvent(me);

            }

        });
    }

    /**
     * Reports double-tap gestures as consumed, so they do not reach the WebView.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
    	return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
    	return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
    	return false;
    }

    /**
     * Taps less than 650 ms apart are consumed. For example, taps at 1000, 1400 and 1900 ms: the
     * second is 400 ms after the first and is consumed, and previousTap becomes 1400, so the
     * third, 500 ms later, is consumed too.
     */
    @Override
    public boolean onDown(MotionEvent e) {
    	// taps closer than 650 ms are consumed so the web view does not zoom
    	long thisTime = new Date().getTime();
    	
    	if(thisTime - previousTap < 650)
        {
        	previousTap = thisTime;
        	return true;
        } 
    	else
    	{
    		
    		previousTap = thisTime;
        	return false;
    	}
    }

    /**
     * Resets the tap time so a tap just after a fling is never treated as a repeat.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    		float velocityY) {
    	previousTap = 0;
    	return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    	

    }

    /**
     * Resets the tap time so the first tap after scrolling reaches the WebView.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
    		float distanceY) {
    	previousTap = 0;
    	return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    	

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    
    	return false;
    }
}
