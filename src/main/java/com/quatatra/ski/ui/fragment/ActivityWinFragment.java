/*
 * Shows the winners HTML from the hosting ActivityAct's ActivityModel in a WebView built in code,
 * with navigation handled by UrlBlockingWebViewClient.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quatatra.ski.model.ActivityModel;
import com.quatatra.ski.ui.act.ActivityAct;

/**
 * Winners tab of ActivityAct: shows the activity's winners HTML, with links blocked.
 */
public class ActivityWinFragment extends BaseFragment {
	private ActivityModel activityModel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to ActivityAct. The model is captured at attach time so
		// onCreateView can read it.
		activityModel = ((ActivityAct)activity).getActivityModel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.setWebViewClient(new UrlBlockingWebViewClient(this));
		String html = activityModel.getWinIntro()==null?"":activityModel.getWinIntro();
		// With a null base URL the page is rendered from the string alone, and a null intro gives
		// an empty page.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		return webView;
	}
}
