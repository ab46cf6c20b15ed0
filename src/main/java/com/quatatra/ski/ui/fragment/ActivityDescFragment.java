/*
 * Shows an activity's time range and two HTML sections, the prize intro and the description, all
 * taken from the ActivityModel of the host ActivityAct. The model is captured in onAttach, and the
 * views are looked up in onActivityCreated after onCreateView has inflated the layout. Each web
 * view is set up with single-column layout, no zoom, UTF-8 text and network loads allowed, and is
 * then given its HTML through loadDataWithBaseURL. Null model fields render as empty text.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.ActivityModel;
import com.quatatra.ski.ui.act.ActivityAct;
import com.quatatra.ski.view.TouchyWebView;

import java.util.HashMap;
import java.util.Map;

public class ActivityDescFragment extends BaseFragment {
	private TextView timeText;
	private TouchyWebView prizeWebView;
	private TouchyWebView descWebView;
	/**
	 * The response callback is built with the fragment and is handed to ApiClient by
	 * requestDescription.
	 */
	private ResponseCallback<String> callback = new ActivityDescResponseCallback(this);
	private ActivityModel activityModel;
	private Handler handler = new ActivityDescHandler(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be an ActivityAct; any other activity throws
		// ClassCastException here.
		activityModel = ((ActivityAct)activity).getActivityModel(); 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		timeText = (TextView)getView().findViewById(R.id.desc_time);
		prizeWebView = (TouchyWebView)getView().findViewById(R.id.desc_prize_webview);
		descWebView = (TouchyWebView)getView().findViewById(R.id.desc_description_webview);
		
		configureWebView(prizeWebView);
		configureWebView(descWebView);
		// With no model, the time text and both web views keep their layout defaults.
		if(activityModel!=null){
			String start = activityModel.getStartTime()==null?"":activityModel.getStartTime();
			String end = activityModel.getEndTime()==null?"":activityModel.getEndTime();
			// Dashes become dots on both ends, so a start of 3-01 and an end of 3-15 read
			// "3.01-3.15".
			timeText.setText(start.replaceAll("-", ".")+"-"+end.replaceAll("-", "."));
			String intro = activityModel.getPrizeIntro()==null?"":activityModel.getPrizeIntro();
			// Because the base URL is null, the HTML is loaded without a server origin, so
			// relative paths in it do not resolve against a site.
			prizeWebView.loadDataWithBaseURL(null,intro, "text/html", "UTF-8", null);
			String descIntro = activityModel.getIntro()==null?"":activityModel.getIntro();
			descWebView.loadDataWithBaseURL(null,descIntro, "text/html", "UTF-8", null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false lets the container supply layout params without attaching the view twice.
		return inflater.inflate(R.layout.activity_desc_fragment, container, false);
	}
	
	
	/**
	 * Both web views share this setup, and each gets its own ActivityDescWebViewClient bound to
	 * this fragment.
	 */
	private void configureWebView(WebView webView){
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setBlockNetworkLoads(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new ActivityDescWebViewClient(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	
	private void requestDescription(){
		Map<String, String> params = new HashMap<String, String>();
		ApiClient.getString("", params, callback);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
