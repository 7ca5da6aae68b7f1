/*
 * Shows one POI page in a WebView and turns each link the page follows into an in-app action
 * instead of a page load. The "poiId" extra picks the HTML file and is kept in a field, because
 * answer later records that same id in the default shared preferences beside the running "score".
 */
package fr.daldedex.ega;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;

/**
 * POI page, poi<poiId>.html from internal storage, whose links act as commands: answer/<points>,
 * ar/<panoId>[/<seconds>], ar2/<panoId> and game/<gameId>.
 */
public class PoiActivity extends Activity {

	String poiId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		poiId = getIntent().getExtras().getString("poiId");
		WebView myWebView = new WebView(this);
		setContentView(myWebView);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For a path like /ar/5/30, splitting on "/" gives "", "ar", "5", "30": the empty
				// text before the leading slash takes index 0, so the command is at index 1 and
				// its arguments follow.
				String[] separated = Uri.parse(url).getPath().split("/");
				if (separated[1].equals("answer")) {
					answer(Integer.parseInt(separated[2]));
				}
				else if (separated[1].equals("ar")) {
					Intent intent = new Intent(getApplicationContext(), AR.class);
					intent.putExtra("panoId", separated[2]);
					if (separated.length > 3) intent.putExtra("timeout", Integer.parseInt(separated[3]));
					startActivity(intent);
				}
				else if (separated[1].equals("ar2")) {
					startActivity(new Intent(getApplicationContext(), AR2.class).putExtra("panoId", separated[2]));
				}
				else if (separated[1].equals("game")) {
					startActivity(new Intent(getApplicationContext(), GameActivity.class).putExtra("gameId", separated[2]));
				}
				// Returning true for every URL, matched or not, keeps the WebView from navigating
				// away.
				return true;
			}
		});
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		myWebView.loadUrl("file:///" + this.getApplicationContext().getFilesDir() + "/poi" + poiId + ".html");
	}

	/**
	 * Adds the points to "score" once per POI: the POI joins the comma-separated "answered".
	 */
	public void answer(int points) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String answered = prefs.getString("answered", "");
		// Example: answered "11,12" with poiId "12" changes nothing; with poiId "13" and 5 points
		// the score grows by 5 and answered becomes "11,12,13".
		if (!Arrays.asList(answered.split(",")).contains(poiId)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("score", prefs.getInt("score", 0) + points);
			// An empty list stores the id alone, so no leading comma is written.
			editor.putString("answered", answered.length() == 0 ? poiId : answered + "," + poiId);
			editor.commit();
		}
	}
}
