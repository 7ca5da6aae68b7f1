/*
 * Shows one partner page: a WebView filling the activity, set to run JavaScript and fit wide
 * pages, loads the HTML file named by the intent's "partnerId" extra from internal storage.
 */
package fr.daldedex.ega;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Partner page, partner<partnerId>.html from internal storage.
 */
public class PartnerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView myWebView = new WebView(this);
		setContentView(myWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		myWebView.loadUrl("file:///" + this.getApplicationContext().getFilesDir() + "/partner" + getIntent().getExtras().getString("partnerId") + ".html");
	}
}
