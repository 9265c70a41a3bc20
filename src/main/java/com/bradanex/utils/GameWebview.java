/*
 * Creates a WebView with JavaScript and DOM storage on and adds it to the given container at full
 * size. loadUrl then sets the activity's orientation, sends progress and page ends to the
 * callbacks and starts loading. The activity must forward its pause, resume and destroy here;
 * after onDestroy the view is gone for good.
 */
package com.bradanex.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * The web view a game plays in, filling its container.
 */
public class GameWebview {
	private final Activity activity;
	private WebView webView;

	public GameWebview(Activity activity, RelativeLayout container) {
		this.activity = activity;
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		container.addView(webView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Loads the url with the activity in the given orientation (an ActivityInfo value).
	 */
	public void loadUrl(String url, int orientation, final WebViewCallbacks callbacks) {
		// Applies to the whole activity, not just the web view.
		activity.setRequestedOrientation(orientation);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress arrives as a percentage, 0 to 100.
				callbacks.onPageProgressChanged(newProgress);
			}
		});
		// A WebViewClient of its own keeps the game's links in this web view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires for each page the view finishes, not only the first.
				callbacks.onPageFinished();
			}
		});
		webView.loadUrl(url);
	}

	public void onPause() {
		if (webView != null) webView.onPause();
	}

	public void onResume() {
		if (webView != null) webView.onResume();
	}

	/**
	 * Destroys the web view; a second call does nothing.
	 */
	public void onDestroy() {
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
	}
}
