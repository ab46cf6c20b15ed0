/*
 * Shows one order. The "orderId" extra is posted as orderID to "orderDetail", and the answer
 * reaches showDetail, which fills the fields. showDetail shows the pay buttons only while the
 * status code is "0". The two pay buttons start a PayRequest for the same orderId, one with Alipay
 * and one with WeChat. A receiver for the "com.quatatra.ski.weixin_pay" broadcast is registered in
 * onCreate and removed in onDestroy, so it lasts as long as the screen.
 */
package com.quatatra.ski.ui.act;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.pay.PayRequest.PayWay;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.DateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TeamOrderDetailAct extends BaseAct implements OnClickListener {
	private ImageView backButton;
	private ImageView homeButton;
	private TextView titleView;
	
	private TextView codeView;
	private TextView priceView;
	private TextView statusView;
	private TextView cityView;
	private TextView coachView;
	private TextView numberView;
	private TextView dateView;
	private TextView contactView;
	private TextView phoneView;
	private View payLayout;
	private TextView alipayButton;
	private TextView wxButton;
	private String orderId;
	private ResponseCallback<String> responseCallback=new TeamOrderDetailResponseListener(this);

	Handler handler=new TeamOrderDetailHandler(this);
	private BroadcastReceiver payResultReceiver=new TeamOrderDetailPayReceiver(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.order_detail);

		orderId = this.getIntent().getStringExtra("orderId");
		backButton = (ImageView) findViewById(R.id.title_back);
		homeButton = (ImageView) findViewById(R.id.title_home);
		homeButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.title_tv);
		codeView = (TextView) findViewById(R.id.order_detail_code);
		priceView = (TextView) findViewById(R.id.order_detail_price);
		statusView = (TextView) findViewById(R.id.order_detail_status);
		cityView = (TextView) findViewById(R.id.order_detail_city);
		coachView = (TextView) findViewById(R.id.order_detail_coach);
		numberView = (TextView) findViewById(R.id.order_detail_number);
		dateView = (TextView) findViewById(R.id.order_detail_date);
		contactView = (TextView) findViewById(R.id.order_detail_contact);
		phoneView = (TextView) findViewById(R.id.order_detail_phone);
		payLayout = findViewById(R.id.order_detail_pay);
		alipayButton = (TextView) findViewById(R.id.order_detail_al_send);
		wxButton = (TextView) findViewById(R.id.order_detail_wx_send);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quatatra.ski.weixin_pay");
		this.registerReceiver(payResultReceiver, filter);
		
		titleView.setText("订单");
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		wxButton.setOnClickListener(this);
		this.loadDetail();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}else if(v==homeButton){
			// RESULT_OK tells a caller such as TeamOrderSuccessAct to close as well, since that
			// activity finishes on RESULT_OK for request 1557. The plain back button returns
			// without setting a result.
			setResult(RESULT_OK);
			finish();
		}else if (v == wxButton) {
			pay(PayWay.WEIXIN);
		} else if (v == alipayButton) {
			pay(PayWay.ALIPAY);
		}
	}
	
	final void loadDetail(){
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			showProgress();
			Map<String, String>params=new HashMap<String, String>();
			// With no orderId the request is still sent, just with empty params.
			if(orderId!=null){
				params.put("orderID", orderId);
			}
			ApiClient.postString("orderDetail", params, responseCallback);
		}
	}
	
	private void pay(PayWay way){
		// A new PayRequest is created for each tap, each with a fresh callback bound to this
		// activity.
		PayRequest request=new PayRequest(this, new TeamOrderDetailActionCallback(this));
		request.requestPayment(orderId, way);
	}

	/**
	 * Missing keys read as empty strings through optString. If "status" exists but is not a JSON
	 * object, optJSONObject returns null and the resulting NullPointerException is caught. In that
	 * case later fields such as city and phone stay unfilled.
	 */
	void showDetail(String data){
		if(data==null){
			return;
		}
		try {
			JSONObject json=new JSONObject(data);
			codeView.setText(json.optString("orderID"));
			priceView.setText("¥"+json.optString("money"));
			if(json.has("status")){
				statusView.setText(json.optJSONObject("status").optString("text"));
				if(json.optJSONObject("status").optString("code").equals("0")){
					this.payLayout.setVisibility(View.VISIBLE);
				}else{
					this.payLayout.setVisibility(View.GONE);
				}
			}
			cityView.setText(CommonUtil.getCityName(json.optString("cityID"),this));
			coachView.setText(json.optString("coachNum")+"人");
			numberView.setText(json.optString("studentNum")+"人");
			dateView.setText(formatDates(json.optString("appointmentDate")));
			contactView.setText(json.optString("contact"));
			phoneView.setText(json.optString("phone"));
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits a comma list and formats each date, each followed by one space. For example, "d1,d2"
	 * becomes the formatted d1, a space, the formatted d2 and a trailing space.
	 */
	private String formatDates(String dates) {
		StringBuilder sb = new StringBuilder();
		if (dates != null) {
			String[] date = dates.split(",");
			if (date != null) {
				for (String d : date) {
					sb.append(DateUtil.formatChineseDate(d));
					sb.append(" ");
				}
			}
		}
		return sb.toString();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws when the receiver is not registered, and the catch keeps that
		// from breaking onDestroy.
		try{
			this.unregisterReceiver(payResultReceiver);
		}catch(Exception ex){
			
		}
	}
}
