/*
 * Lists the user's appointments as orders on the coupon list layout, 30 per "myAppointmentList"
 * page, sent without the isAndroid flag. Results go to OrderListCallback and OrderListHandler.
 * Pull-down restarts at page 1, pull-up loads the next page only after a full one, and each
 * refresh path that sends no request posts message 99 to the handler.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

public class OrderListAct extends BaseAct implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	PullToRefreshListView listView;
	List<CoachAppoitmentModel> orders;
	CoachAppointmentAdapter adapter;
	private TextView titleText;
	private ImageView backButton;
	private int pageNumber = 1, pageSize = 30;
	/**
	 * True when the pending request is for a further page, false for a refresh from page 1.
	 */
	boolean isLoadingMore = false;
	Handler handler = new OrderListHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);
		titleText = (TextView) findViewById(R.id.title_tv);
		backButton = (ImageView) findViewById(R.id.title_back);
		listView = (PullToRefreshListView) findViewById(R.id.coupon_list_lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		titleText.setText("订单");
		backButton.setOnClickListener(new OrderListBackClickListener(this));
		orders = new ArrayList<CoachAppoitmentModel>();
		adapter = new CoachAppointmentAdapter(this, orders);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);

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
			ApiClient.getString("myAppointmentList", params, new OrderListCallback(this));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			handler.sendEmptyMessage(99);
		} else {
			// Resets paging so the next request asks for page 1 as a refresh.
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
			// E.g. after page 2 with 45 orders, 45 < 60 ends paging with a toast, while exactly 60
			// would load page 3.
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
