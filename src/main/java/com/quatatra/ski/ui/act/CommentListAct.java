/*
 * Shows the logged-in user's course comments as a paged pull-to-refresh list. Pulling down reloads
 * from page 1. Pulling up asks for the next page, but only when the current pages came back full.
 * Requests go to "myCourseCommentList" through CommentListRequestCallback. When no request is
 * made, message 99 is posted to refreshHandler after 100 ms.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.ui.adapter.CommentListAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Desc 我的课程评论列表界面
 */
public class CommentListAct extends BaseAct implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	
	private ImageView backButton;
	private TextView titleText;
	
	PullToRefreshListView listView;
	CommentListAdapter adapter;
	/**
	 * The same list object is handed to the adapter, so its contents are what the list shows.
	 */
	List<CoachCommentModel> comments;
	
	int page = 1; // 页码; a failed load-more takes it back (CommentListHandler)
	private int pageSize = 30; // 每页数量
	/**
	 * Tells the response side whether the request appends a page (true) or reloads from page 1
	 * (false).
	 */
	boolean loadingMore = false; // 是否加载更多
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		backButton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		listView = (PullToRefreshListView) findViewById(R.id.comment_list_listview);
		backButton.setOnClickListener(this);
		titleText.setText("");
		comments = new ArrayList<CoachCommentModel>();
		adapter = new CommentListAdapter(this, comments);
		listView.setAdapter(adapter);
		// BOTH turns on pull-down (reload) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		showProgress();
		loadComments();
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click closes the screen.
		finish();
	}
	
	Handler refreshHandler = new CommentListHandler(this);

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(this)) { // 无网络
			showToast(R.string.network_error);
			refreshHandler.sendEmptyMessageDelayed(99, 100);
		} else {
			loadingMore = false;
			page = 1;
			loadComments();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(this)) { // 无网络
			showToast(R.string.network_error);
			refreshHandler.sendEmptyMessageDelayed(99, 100);
		} else if (comments.size() < page *pageSize) {
			showToast(R.string.no_more);
			refreshHandler.sendEmptyMessageDelayed(99, 100);
		} else {
			loadingMore = true;
			page ++;
			loadComments();
		}
	}
	
	/**请求评论列表*/
	private void loadComments() {
		if (!CommonUtil.isNetworkAvailable(this)) { // 无网络
			showToast(R.string.network_error);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page", String.valueOf(page));
			params.put("userID", UserPrefs.getUserId(this));
			params.put("count", String.valueOf(pageSize));
			ApiClient.getString("myCourseCommentList", params, new CommentListRequestCallback(this));
		}
	}
}
