/*
 * A WebViewClient for ActivityWinFragment that returns true from shouldOverrideUrlLoading, so link
 * navigations in the WebView are consumed and the current page stays loaded.
 */
package com.quatatra.ski.ui.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlBlockingWebViewClient extends WebViewClient {
    final ActivityWinFragment fragment;

    UrlBlockingWebViewClient(ActivityWinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
