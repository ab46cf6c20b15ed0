/*
 * Shows the user's system messages in a pull-to-refresh list, fetched in pages of 30 from the
 * messageList API. onCreate attaches the adapter over the messages list and requests page 1.
 * Pulling down resets to page 1; pulling up asks for the next page only when every page so far
 * came back full. Responses go to SystemMessageLoadListener, and each path that sends no request
 * posts message 99 to the handler instead.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.SysMessageModel;
import com.quatatra.ski.ui.adapter.SysMessageAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageAct extends BaseAct implements PullToRefreshBase.OnRefreshListener2{
	private ImageView backButton;
	PullToRefreshListView listView;
	List<SysMessageModel> messages ;
	SysMessageAdapter adapter;
	private TextView titleView;
	/**
	 * 1-based page index sent as the page parameter; reset to 1 on pull-down and incremented on
	 * pull-up.
	 */
	int pageNo = 1;
	private int pageSize = 30;
	/**
	 * True when the current request is for a further page, false after a pull-down reset to page
	 * 1.
	 */
	boolean loadingMore = false;
	Handler handler = new SystemMessageHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);
		titleView = (TextView)findViewById(R.id.title_tv);
		backButton = (ImageView) findViewById(R.id.title_back);
		listView = (PullToRefreshListView) findViewById(R.id.coupon_list_lv);
		titleView.setText("系统消息");
		backButton.setOnClickListener(new SystemMessageCloseListener(this));
		messages = new ArrayList<SysMessageModel>();
		listView.setOnRefreshListener(this);
		adapter = new SysMessageAdapter(this,messages);
		listView.setAdapter(adapter);
		// The first load goes out with pageNo 1 and loadingMore false.
		showProgress();
		loadMessages();
	}
	
	/**
	 * 加载消息
	 */
	private void loadMessages(){
		// When offline, an error is shown and no request is sent; message 99 ends the progress.
		if(!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			handler.sendEmptyMessage(99);
		} else {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("page", String.valueOf(pageNo));
			// userID comes from UserPrefs, and count always equals pageSize.
			map.put("userID", UserPrefs.getUserId(this));
			map.put("count", String.valueOf(pageSize));
			ApiClient.getString("messageList", map, new SystemMessageLoadListener(this));
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if(!CommonUtil.isNetworkAvailable(this)){
			showToast(R.string.network_error);
			handler.sendEmptyMessage(99);
		}else{
			loadingMore = false;
			pageNo = 1;
			loadMessages();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(!CommonUtil.isNetworkAvailable(this)){
			showToast(R.string.network_error);
			handler.sendEmptyMessage(99);
		}
		else if(messages.size() < pageNo * pageSize){
			showToast(R.string.no_more);
			handler.sendEmptyMessage(99);
		}else{
			loadingMore = true;
			pageNo++;
			loadMessages();
		}
	}
}
