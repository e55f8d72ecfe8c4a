package com.dratazo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows today's Rhapsody of Realities article in a web view. The real address is not known here,
 * so the page is on an .example host, like the feeds.
 */
public class SocialActivity extends Activity {

	protected String getPageUrl() {
		return "http://rhapsody.example/today/";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView page = new WebView(this);
		// Links open in this view rather than in a browser.
		page.setWebViewClient(new WebViewClient());
		setContentView(page);
		page.loadUrl(getPageUrl());
	}
}
