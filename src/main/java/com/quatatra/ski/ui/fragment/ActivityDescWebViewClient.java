/*
 * WebView client that returns true for every URL load request, so the WebView never navigates by
 * itself and a tapped link leaves the current page in place.
 */
package com.quatatra.ski.ui.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActivityDescWebViewClient extends WebViewClient {
	final ActivityDescFragment fragment;

	ActivityDescWebViewClient(final ActivityDescFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		return true;
	}
}
