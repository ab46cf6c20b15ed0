/*
 * Web view client that returns true for every link, so the web view itself loads no page a link
 * points to.
 */
package com.quatatra.ski.ui.act;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class EquipmentDetailWebViewClient extends WebViewClient {
	
	final EquipmentDetailAct activity;

	EquipmentDetailWebViewClient(EquipmentDetailAct activity) {
		this.activity = activity;
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		return true;
	}
	
}
