/*
 * Lets the caller of loadUrl follow load progress, 0 to 100, and each finished page.
 */
package com.bradanex.utils;

/**
 * What GameWebview reports of the page it loads.
 */
public interface WebViewCallbacks {
	void onPageProgressChanged(int progress);

	void onPageFinished();
}
