/*
 * Runs a downloaded game as local HTML in three WebViews: the game, a prologue with instructions,
 * and an epilogue. All three pages load from files named with the gameId in the app's files
 * directory. Any navigation from the prologue fades it out and hides it. Any navigation from the
 * game fades the epilogue in, and any navigation from the epilogue acts as the back key. No
 * navigation is ever loaded, so the pages use links only as signals.
 */
package fr.daldedex.ega;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		
		String gameId = getIntent().getExtras().getString("gameId");
		WebView myWebView = (WebView) findViewById(R.id.game);
		myWebView.setWebViewClient(new WebViewClient() {
	
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view,
	                String url) {
		    	// The epilogue must be visible before its alpha animation, or the fade to 1 would
		    	// not show.
		    	findViewById(R.id.epilogue).setVisibility(View.VISIBLE);
		    	findViewById(R.id.epilogue).animate()
			    .alpha(1f)
			    .setDuration(1000)
			    .setListener(new AnimatorListenerAdapter() {
			        @Override
			        public void onAnimationEnd(Animator animation) {
			    		findViewById(R.id.epilogue).setVisibility(View.VISIBLE);
			        }
			    });
	
	            return true; 
	        }
		});
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setUseWideViewPort(true);
	    myWebView.getSettings().setLoadWithOverviewMode(true);
	    myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	    
		// For gameId "3" this loads game3/index.html from the app's files directory.
		myWebView.loadUrl("file:///" + this.getApplicationContext().getFilesDir() + "/game"+gameId+"/index.html");
		

		WebView prologue = (WebView) findViewById(R.id.prologue);
		prologue.getSettings().setJavaScriptEnabled(true);
		prologue.getSettings().setUseWideViewPort(true);
	    prologue.getSettings().setLoadWithOverviewMode(true);
	    prologue.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	    prologue.setWebViewClient(new WebViewClient() {
	
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view,
	                String url) {
		    	// After the 1000 ms fade, the prologue is made invisible so it stops taking
		    	// touches meant for the game.
		    	findViewById(R.id.prologue).animate()
			    .alpha(0f)
			    .setDuration(1000)
			    .setListener(new AnimatorListenerAdapter() {
			        @Override
			        public void onAnimationEnd(Animator animation) {
			    		findViewById(R.id.prologue).setVisibility(View.INVISIBLE);
			        }
			    });
	
	            return true; 
	        }
		});
		prologue.loadUrl("file:///" + this.getApplicationContext().getFilesDir() + "/instructions"+gameId+".html");

		WebView epilogue = (WebView) findViewById(R.id.epilogue);
		epilogue.getSettings().setJavaScriptEnabled(true);
		epilogue.getSettings().setUseWideViewPort(true);
	    epilogue.getSettings().setLoadWithOverviewMode(true);
	    epilogue.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	    epilogue.setWebViewClient(new WebViewClient() {
	
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view,
	                String url) {
	            // Default back handling closes this activity and returns to the previous screen.
	            GameActivity.this.onBackPressed();
	            return true; 
	        }
		});
	    epilogue.loadUrl("file:///" + this.getApplicationContext().getFilesDir() + "/epilogue"+gameId+".html");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
