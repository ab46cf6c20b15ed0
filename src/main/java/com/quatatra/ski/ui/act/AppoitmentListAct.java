/*
 * Lists the user's orders from "myOrderList" page by page. Pull-down reloads page 1, and pull-up
 * appends the next page. loadingMore decides whether a response replaces the list or is added to
 * it. Every request end, and every pull that sends no request, posts message 99 after 100 ms to
 * close the refresh indicator. Tapping a row opens a detail screen chosen by order type with
 * request 1557.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.OrderListModel;
import com.quatatra.ski.model.StatusModel;
import com.quatatra.ski.ui.adapter.OrderListAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单显示列表页
 */
public class AppoitmentListAct extends BaseAct implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	
	private TextView titleView;
	private ImageView backIcon;

	PullToRefreshListView listView;

	/**
	 * Pages are 1-based. The number rises just before a load-more request, falls back when that
	 * request fails, and resets to 1 on refresh.
	 */
	private int pageNumber = 1;

	private int pageSize = 30;

	/**
	 * True only while a pull-up load is running. It selects append instead of replace, and whether
	 * a failure rolls back pageNumber.
	 */
	boolean loadingMore = false;
	
	/**
	 * The server's total order count, which is compared with the loaded size before asking for
	 * another page.
	 */
	int totalCount;
   /**
    * 数据源
    */
	List<OrderListModel> orders;
	
	OrderListAdapter orderAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);
		titleView = (TextView) findViewById(R.id.title_tv);
		backIcon = (ImageView) findViewById(R.id.title_back);
		listView = (PullToRefreshListView) findViewById(R.id.coupon_list_lv);

		titleView.setText("订单");

		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		orders = new ArrayList<OrderListModel>();
		orderAdapter = new OrderListAdapter(this, orders);

		listView.setAdapter(orderAdapter);
		
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setFooterDividersEnabled(true);

		showProgress();
		loadOrders();
	}
	/**
	 * 订单请求回调
	 */
	private ResponseCallback<String> orderCallback = new ResponseCallback<String>() {

		@Override
		public void onPre() {
		}

		@Override
		public void onSuccess(String response) {
			if(checkResponse(response)){
				try {
					JSONObject jobj= new JSONObject(response);
					// A missing "count" reads as 0, and then every later pull-up stops at the
					// total check.
					totalCount = jobj.optInt("count");
					JSONArray data = jobj.optJSONArray("data");
					// A refresh replaces the list with page 1, while a load-more keeps the earlier
					// rows and appends.
					if (!loadingMore) {
						orders.clear();
					}
					for (int i = 0; i < data.length(); i++) {
						JSONObject jo = data.optJSONObject(i);
						OrderListModel order = new OrderListModel();
						order.setOrderID(jo.optString("orderID"));
						order.setCTime(jo.optLong("cTime"));
						order.setPaid(jo.optInt("paid") > 0);
						order.setName(jo.optString("name"));
						order.setState(jo.optInt("state"));
						order.setTotal(jo.optDouble("total"));
						order.setMediaUrl(jo.optString("mediaUrl"));
						order.setCouponJS(jo.optString("couponJS"));
						order.setOrderType(jo.optString("orderType"));
						// The rows show quantity, money and status.
						order.setNum(jo.optString("num"));
						order.setMoney(jo.optString("money"));
						// "status" is itself a JSON string, so it is parsed a second time by Gson.
						order.setStatus(new Gson().fromJson(jo.optString("status"), StatusModel.class));
						orders.add(order);
					}
					orderAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					pageFailed();
				}
			} else {
				pageFailed();
			}
		}

		@Override
		public void onFailure(String response) {
			showToast(R.string.connection_error);
			pageFailed();
		}

		/** A failed load-more leaves the page number at the last page loaded, so a later pull-up asks for it again. */
		private void pageFailed() {
			if (loadingMore) {
				pageNumber -= 1;
			}
		}

		@Override
		public void onFinish() {
			// Closes the first-load dialog and the pull indicator whatever the outcome.
			dismissProgress();
			refreshHandler.sendEmptyMessageDelayed(99,100);
		}

	};
	
	private void loadOrders(){
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("page", String.valueOf(pageNumber));
			param.put("userID", UserPrefs.getUserId(this));
			param.put("count", String.valueOf(pageSize));
			ApiClient
					.getString("myOrderList", param, orderCallback);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			refreshHandler.sendEmptyMessageDelayed(
					99, 100);
		} else
			refreshOrders();
	}

	/**
	 * Resetting loadingMore first makes the coming response replace the list rather than append to
	 * it.
	 */
	public void refreshOrders() {
		loadingMore = false;
		pageNumber = 1;
		loadOrders();
	}
	/**
	 * 上拉加载更多时，需要判断已加载数目
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			refreshHandler.sendEmptyMessageDelayed(
					99, 100);
		} else if (orders.size() < pageNumber * pageSize) {
			showToast(R.string.no_more);
			refreshHandler.sendEmptyMessageDelayed(
					99, 100);
		}else if(orders.size() >= totalCount){
			refreshHandler.sendEmptyMessageDelayed(
					99, 100);
		}else {
			loadingMore = true;
			// The page number is raised before the request. pageFailed lowers it again if the
			// request fails.
			pageNumber += 1;
			loadOrders();
		}
	}

	Handler handler = new AppointmentListHandler(this);

	Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				listView.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count one row before the first order, so position 1 is orders.get(0).
		OrderListModel order = orders.get(position-1);
		Intent intent = new Intent();
		intent.putExtra("orderId", order.getOrderID());
		// Types 1 and 4 open team detail, 2 and 5 ticket detail, and 3 equipment detail. Any other
		// type sets no target and nothing opens.
		switch (Integer.parseInt(order.getOrderType())) {
		case 1:// 组队
		case 4:
			intent.setClass(this, TeamOrderDetailAct.class);
			break;
		case 2:// 雪票
		case 5:
			intent.setClass(this, TicketOrderDetailAct.class);
			break;
		case 3:// 装备
			intent.setClass(this, EquipmentOrderDetailAct.class);
			break;
		}
		if (intent.getComponent() != null) {
			startActivityForResult(intent, 1557);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OK from a detail screen closes this list with OK. Any other result reloads the list from
		// the first page.
		if(requestCode == 1557 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}else  if(requestCode == 1557){
			refreshOrders();
		}
	}

}
