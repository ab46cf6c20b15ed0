/*
 * Keeps the info page's web view on its loaded content: returning true for every URL cancels the
 * navigation, and nothing else is done.
 */
package com.quatatra.ski.ui.act;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfoWebViewClient extends WebViewClient {
    final InfoAct activity;

    InfoWebViewClient(InfoAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return true;
    }

}
