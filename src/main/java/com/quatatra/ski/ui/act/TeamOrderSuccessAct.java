/*
 * Shows a just-booked order from the JSON string in the "data" extra and offers payment for it.
 * showOrder reads the order id into orderId, which both pay and openDetail use; it runs at the end
 * of onCreate, before any tap is handled. openDetail opens TeamOrderDetailAct with request code
 * 1557. A RESULT_OK from there closes this screen with RESULT_OK, while the back button and the
 * back key close it with RESULT_CANCELED. The pay broadcast receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.quatatra.ski.ui.act;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.pay.PayRequest.PayWay;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预定团课成功并付款界面
 */
public class TeamOrderSuccessAct extends BaseAct implements OnClickListener {
	private TextView teamNameView;
	private TextView cityView;
	private TextView coachView;
	private TextView numberView;
	private TextView dateView;
	private TextView priceView;
	private TextView contactView;
	private TextView phoneView;
	private ImageView backButton;
	private TextView titleView;
	private View payLayout;
	private TextView alipayButton;
	private TextView wxButton;
	private String orderId;
	/**
	 * Set to true by openDetail just before the detail screen starts, and reset to false in
	 * onCreate.
	 */
	boolean detailOpened = false;
	//支付广播
	private BroadcastReceiver payResultReceiver=new TeamOrderSuccessPayReceiver(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.team_order_success);
		String data = this.getIntent().getStringExtra("data");

		backButton = (ImageView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_tv);
		teamNameView = (TextView) findViewById(R.id.team_name);
		cityView = (TextView) findViewById(R.id.order_detail_city);
		coachView = (TextView) findViewById(R.id.order_detail_coach);
		numberView = (TextView) findViewById(R.id.order_detail_number);
		dateView = (TextView) findViewById(R.id.order_detail_date);
		priceView = (TextView) findViewById(R.id.order_detail_price);
		findViewById(R.id.order_detail_price_rl).setVisibility(View.VISIBLE);
		contactView = (TextView) findViewById(R.id.order_detail_contact);
		phoneView = (TextView) findViewById(R.id.order_detail_phone);
		payLayout = findViewById(R.id.order_detail_pay);
		alipayButton = (TextView) findViewById(R.id.order_detail_al_send);
		wxButton = (TextView) findViewById(R.id.order_detail_wx_send);
		payLayout.setVisibility(View.VISIBLE);
		titleView.setText("预定成功");
		detailOpened = false;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quatatra.ski.weixin_pay");
		this.registerReceiver(payResultReceiver, filter);
		backButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		wxButton.setOnClickListener(this);

		showOrder(data);

	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == alipayButton) {
			pay(PayWay.ALIPAY);
		} else if (v == wxButton) {
			pay(PayWay.WEIXIN);
		}
	}
	
	private void pay(PayWay way){
		// orderId comes from showOrder; it stays null if parsing failed before "id" was read.
		PayRequest request=new PayRequest(this, new TeamOrderSuccessActionCallback(this));
		request.requestPayment(orderId, way);
	}

	final void openDetail(){
		this.detailOpened=true;
		Intent intent = new Intent(TeamOrderSuccessAct.this,
				TeamOrderDetailAct.class);
		intent.putExtra("orderId", orderId);
		this.startActivityForResult(intent, 1557);
	}
	
	/**
	 * Unlike TeamOrderDetailAct, the id is read from "id" and appointmentDate is a JSON array,
	 * each entry formatted and followed by a space. Any parse error is caught and printed, and
	 * fields after the failing step stay empty.
	 */
	private void showOrder(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			orderId = obj.optString("id");
			teamNameView.setText(obj.optString("courseName"));
			cityView.setText(CommonUtil.getCityName(obj.optString("cityID"),this));
			this.coachView.setText(obj.optString("coachNum"));
			numberView.setText(obj.optString("studentNum"));
			StringBuilder sb=new StringBuilder();
			JSONArray dates=obj.optJSONArray("appointmentDate");
			if(dates!=null&&dates.length()>0){
				for(int i=0;i<dates.length();i++){
					sb.append(DateUtil.formatChineseDate(dates.optString(i)));
					sb.append(" ");
				}
			}
			dateView.setText(sb.toString());
			priceView.setText("¥"
					+ CommonUtil.formatDecimal((float) obj.optDouble("money")));
			this.contactView.setText(obj.optString("contact"));
			phoneView.setText(obj.optString("phone"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets RESULT_CANCELED exactly as the title back button does, before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the detail screen closes this one and passes RESULT_OK on. Other
		// results, including a plain back from the detail screen, leave this screen open.
		if(requestCode==1557){
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped in a try because unregisterReceiver throws when the receiver is not registered.
		try{
			this.unregisterReceiver(payResultReceiver);
		}catch(Exception ex){
			
		}
	}

}
