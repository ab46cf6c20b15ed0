/*
 * Shows one news item: it reads the news id from the launching intent, requests "newsDetail"
 * through ApiClient, and shows the result in a title view and a TouchyWebView. detailCallback and
 * handler are built with this activity and get its package-private fields, which setupShare then
 * uses to set up ShareHelper on the share button. Share results come back through a(), which turns
 * codes 0, 1 and 2 into success, cancel and failure toasts. Both the back button and the home
 * button close the screen, and the home button also sets result code 154.
 */
package com.quatatra.ski.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.utils.ShareHelper;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.view.TouchyWebView;
import com.sina.weibo.sdk.api.a.d;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class InfoAct extends BaseAct implements View.OnClickListener, com.sina.weibo.sdk.api.a.g.b {
	
	TextView detailTitleView;
	TouchyWebView webView;
	
	String shareDescription = "";
	private ImageView backButton;
	private ImageView shareButton;
	private ShareHelper shareHelper;
	private TextView titleView;
	
	private String shareTitle;
	private String detailUrl;
	ArrayList<String> shareImages = new ArrayList<String>();
	private String newsId;
	
	/**
	 * Created once with the activity and passed to every "newsDetail" request made by loadDetail.
	 */
	private ResponseCallback<String> detailCallback = new InfoLoadCallback(this);

	Handler handler = new InfoHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_detail);
		
		// ShareHelper gets the saved state and this activity, which also serves as the listener
		// for share responses delivered to a().
		shareHelper = new ShareHelper(this, savedInstanceState, this);
		backButton = (ImageView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.information_title);
		detailTitleView = (TextView) findViewById(R.id.info_detail_title);
		webView = (TouchyWebView) findViewById(R.id.info_detail_webview);
		shareButton = (ImageView) findViewById(R.id.title_share);
		shareButton.setVisibility(View.VISIBLE);
		ImageView toHome = (ImageView) findViewById(R.id.title_home);
		toHome.setVisibility(View.VISIBLE);
		toHome.setOnClickListener(this);
		
		initWebView();
		backButton.setOnClickListener(this);
		loadDetail();
	}
	
	private void initWebView() {
	    // Uses single-column layout with zoom off, decodes pages as UTF-8, allows network images
	    // and loads, and draws over a transparent background; page events go to InfoWebViewClient.
	    webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setBlockNetworkLoads(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(true);
		webView.setWebViewClient(new InfoWebViewClient(this));
	}

	private void loadDetail() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			return;
		}

		showProgress();
		HashMap<String, String> params = new HashMap<String, String>();
		// newsId is read only after the network check passes, and setupShare later builds the
		// share link from it.
		newsId = getIntent().getStringExtra("id");
		params.put("id", newsId);
		ApiClient.getString("newsDetail", params, detailCallback);
	}
	
	/**
	 * The link is relative, e.g. "fxinfo.php?id=42" for id "42". shareDescription (the title) and
	 * shareImages (the news pictures, the first one as the share image) must be set before this runs.
	 */
	final void setupShare() {
		detailUrl = "fxinfo.php?id=" + newsId;
		shareHelper.setShareContent(shareImages.isEmpty() ? null : shareImages.get(0), shareDescription, detailUrl);
		shareHelper.setImageUrls(shareImages);
		shareHelper.bindShareButton(shareButton);
	}
	
	@Override
	public void a(d baseResp) {
		// Any code other than 0, 1 or 2 shows no toast.
		switch (baseResp.b) {
		case 0:
			showToast(R.string.share_success);
			break;
        case 1:
            showToast(R.string.share_cancel);
            break;
        case 2:
            showToast(R.string.share_failure);
            break;
        default:
            break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes new intents on to ShareHelper so that share responses arriving on a reused
		// activity are handled.
		shareHelper.handleIntent(intent);
	}

	@Override
	public void onClick(View v) {
		// Both the back and home buttons use this listener; only the home button sets result code
		// 154 before the activity finishes.
		if (v.getId() == R.id.title_home) {
			setResult(154);
		}
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// The web view reference is cleared before the superclass teardown runs.
		webView = null;
		super.onDestroy();
	}
}
