/*
 * Shows the user's coach appointments in a pull-to-refresh list, 30 per page, loaded from
 * "myAppointmentList" with the isAndroid flag. Pull-down reloads page 1, and pull-up asks for the
 * next page only when the last page came back full. signIn sends a "coachSignIn" request for one
 * row. When a refresh path sends no request, it posts message 99 to OrderClassHandler instead.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.CoachAppoitmentModel;
import com.quatatra.ski.ui.adapter.CoachAppointmentAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约课程列表
 * 
 */
public class OrderClassAct extends BaseAct implements PullToRefreshBase.OnRefreshListener2 {

	PullToRefreshListView listView;
	CoachAppointmentAdapter adapter;
	List<CoachAppoitmentModel> orders;
	private TextView titleText;
	private ImageView backButton;
	/**
	 * pageNumber is the last page requested; pageSize is sent as "count".
	 */
	private int pageNumber = 1, pageSize = 30;
	/**
	 * True when the pending request is for a further page, false for a refresh from page 1.
	 */
	boolean isLoadingMore = false;
	private AdapterView.OnItemClickListener itemClickListener = new OrderClassItemClickListener(
			this);
	Handler handler = new OrderClassHandler(this);
	/**
	 * Row index of the last signIn call; -1 until one is made.
	 */
	int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_class);
		titleText = (TextView) findViewById(R.id.title_tv);
		backButton = (ImageView) findViewById(R.id.title_back);
		listView = (PullToRefreshListView) findViewById(R.id.order_class_list);
		backButton.setOnClickListener(new OrderClassCloseClickListener(this));

		// BOTH enables pull-down and pull-up, which call the two refresh methods below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		orders = new ArrayList<CoachAppoitmentModel>();
		adapter = new CoachAppointmentAdapter(this, orders);
		listView.setAdapter(adapter);
		titleText.setText("预约课程");
		listView.setOnItemClickListener(itemClickListener);
		showProgress();
		loadOrders();
	}

	private void loadOrders() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			// No request follows, so message 99 ends the progress shown at open.
			handler.sendEmptyMessage(99);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page", String.valueOf(pageNumber));
			params.put("userID", UserPrefs.getUserId(this));
			params.put("count", String.valueOf(pageSize));
			params.put("isAndroid", String.valueOf(1));
			ApiClient.getString("myAppointmentList", params, new OrderClassLoadCallback(this));
		}
	}

	/**
	 * Stores the index before sending and adds orderID only for an index of 0 or more; a negative
	 * index sends the request with the user id alone.
	 */
	public void signIn(final int index) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			selectedIndex = index;
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", UserPrefs.getUserId(this));
			if (selectedIndex > -1) {
				params.put("orderID", orders.get(selectedIndex).getOrderID());
			}
			ApiClient.getString("coachSignIn", params, new OrderClassSubmitCallback(this));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			handler.sendEmptyMessage(99);
		} else {
			isLoadingMore = false;
			pageNumber = 1;
			loadOrders();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			handler.sendEmptyMessage(99);
		} else {
			// The next page is requested only when every earlier page came back full: with
			// pageNumber 1, 30 orders load page 2, while 25 show the no-more toast.
			if (orders.size() < (pageNumber * pageSize)) {
				showToast("无更多数据!");
				handler.sendEmptyMessage(99);
			} else {
				isLoadingMore = true;
				pageNumber++;
				loadOrders();
			}
		}
	}

}
