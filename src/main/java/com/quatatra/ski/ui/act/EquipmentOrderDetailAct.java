/*
 * Shows one order, fetched from the "orderDetail" API using the "orderId" extra, and lets the user
 * pay for it. onCreate registers payResultReceiver for the "com.quatatra.ski.weixin_pay"
 * broadcast, then calls initViews, which binds the views and calls loadOrder. detailCallback gets
 * the reply, and showOrder parses the JSON and fills the name, price, status, attribute rows,
 * picture pager, delivery and logistics sections. The two pay buttons start a PayRequest for the
 * same orderId, handled by EquipmentOrderDetailActionCallback, and onDestroy unregisters the
 * receiver.
 */
package com.quatatra.ski.ui.act;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.pay.PayRequest.PayWay;
import com.quatatra.ski.ui.adapter.ImagePagerAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EquipmentOrderDetailAct extends BaseAct implements OnClickListener {

	private ImageView backButton;
	private TextView titleText;
	private ImageView homeButton;
	private AutoScrollViewPager pager;
	private TextView nameText;
	private TextView idText;
	private TextView priceText;
	private TextView numText;
	private TextView statusText;
	private TextView contactText;
	private TextView phoneText;
	private TextView addressText;
	private TextView companyText;
	private TextView codeText;
	private View payView;
	private TextView alipayButton;
	private TextView weixinButton;
	/**
	 * Read once in onCreate and shared by loadOrder and pay; it is null if the extra is missing.
	 */
	private String orderId;
	private List<View> views;
	/**
	 * showOrder appends one row here per attribute and nothing clears it, so each showOrder call
	 * adds another set of rows.
	 */
	private LinearLayout paramsLayout;

	private ResponseCallback<String> detailCallback = new EquipmentOrderDetailRequestCallback(
			this);
	Handler handler = new EquipmentOrderDetailHandler(this);

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.equipment_order_detail);
		orderId = getIntent().getStringExtra("orderId");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quatatra.ski.weixin_pay");
		// payResultReceiver is set by a field initializer, which runs before onCreate, so it is
		// already non-null when registered here.
		registerReceiver(payResultReceiver, filter);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		homeButton = (ImageView) findViewById(R.id.title_home);
		homeButton.setVisibility(View.VISIBLE);
		pager = (AutoScrollViewPager) findViewById(R.id.equipment_order_detail_vp);
		nameText = (TextView) findViewById(R.id.equipment_order_detail_name);
		idText = (TextView) findViewById(R.id.equipment_order_detail_id);
		priceText = (TextView) findViewById(R.id.equipment_order_detail_price);
		statusText = (TextView) findViewById(R.id.equipment_order_detail_status);
		contactText = (TextView) findViewById(R.id.equipment_order_detail_contact);
		phoneText = (TextView) findViewById(R.id.equipment_order_detail_phone);
		numText = (TextView) findViewById(R.id.equipment_order_detail_num);
		addressText = (TextView) findViewById(R.id.equipment_order_detail_address);
		companyText = (TextView) findViewById(R.id.equipment_order_detail_company);
		codeText = (TextView) findViewById(R.id.equipment_order_detail_code);
		payView = findViewById(R.id.equipment_order_detail_pay);
		alipayButton = (TextView) findViewById(R.id.equipment_order_detail_al_send);
		weixinButton = (TextView) findViewById(R.id.equipment_order_detail_wx_send);
		paramsLayout = (LinearLayout) findViewById(R.id.equipment_order_params_ll);
		pager.setSlideBorderMode(2);
		alipayButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		titleText.setText("订单");
		// Loading is started last, after every view and listener is bound, because the reply fills
		// those views.
		loadOrder();
	}

	/**
	 * Back only finishes, home finishes with RESULT_OK for the caller, and the two send buttons
	 * choose the pay way.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.equipment_order_detail_wx_send:
			pay(PayWay.WEIXIN);
			break;
		case R.id.equipment_order_detail_al_send:
			pay(PayWay.ALIPAY);
			break;
		default:
			break;
		}
	}

	/**
	 * With no network only a toast appears and nothing is requested; a null orderId still sends
	 * the request, just without the "orderID" parameter.
	 */
	final void loadOrder() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			if (orderId != null) {
				params.put("orderID", orderId);
			}
			ApiClient.getString("orderDetail", params, detailCallback);
		}
	}

	/**
	 * A new PayRequest is built on each click and is passed the current orderId as it is, null
	 * included.
	 */
	private void pay(PayWay way) {
		PayRequest request = new PayRequest(this,
				new EquipmentOrderDetailActionCallback(this));
		request.requestPayment(orderId, way);
	}

	/**
	 * Expects an object whose "order", "deliver" and "logistics" members are each optional, and
	 * fills each section only when its key is present. Any exception, such as a nested value that
	 * is not an object, is caught and printed, leaving the views filled so far as they are and the
	 * rest untouched.
	 */
	void showOrder(String json) {
		try {
			JSONObject ret = new JSONObject(json);
			if (ret.has("order")) {
				JSONObject order = ret.optJSONObject("order");
				nameText.setText(order.optString("equipmentName"));
				idText.setText(order.optString("orderID"));
				priceText.setText("¥" + order.optString("money"));
				numText.setText(order.optString("num"));
				// Status code "0" is the only value that shows the pay panel and any other code
				// hides it; a missing "status" leaves the panel as the layout set it.
				if (order.has("status")) {
					statusText.setText(order.optJSONObject("status").optString(
							"text"));
					if (order.optJSONObject("status").optString("code")
							.equals("0")) {
						payView.setVisibility(View.VISIBLE);
					} else {
						payView.setVisibility(View.GONE);
					}
				}
				if (order.has("attrInfo")) {
					JSONArray attrs = order.optJSONArray("attrInfo");
					if (attrs != null && attrs.length() > 0) {
						for (int i = 0; i < attrs.length(); i++) {
							// A null entry here throws, and through the outer catch it stops the
							// filling of every section after it.
							JSONObject attr = attrs.optJSONObject(i);
							String key = attr.optString("attrName");
							String value = attr.optString("attrValue");
							View view = createParamView(key, value);
							paramsLayout.addView(view);
						}
					}
				}
				// The empty list is replaced by the Gson result; a missing "equipmentPics" key
				// gives an empty string, for which Gson returns null, so the pager is set up only
				// for a non-empty list.
				List<PicModel> pics = new ArrayList<PicModel>();
				Gson gson = new Gson();
				pics = gson.fromJson(order.optString("equipmentPics"),
						new EquipmentOrderPicTypeToken(this).getType());
				if (pics != null && pics.size() > 0) {
					setupPics(pics);
				}
			}
			if (ret.has("deliver")) {
				JSONObject deliver = ret.optJSONObject("deliver");
				contactText.setText(deliver.optString("name"));
				addressText.setText(deliver.optString("address"));
				phoneText.setText(deliver.optString("phone"));
			}
			// Without "logistics", the company and code values are hidden together with their tip
			// labels.
			if (ret.has("logistics")) {
				JSONObject logistics = ret.optJSONObject("logistics");
				companyText.setText(logistics.optString("company"));
				codeText.setText(logistics.optString("logisticsID"));
			} else {
				companyText.setVisibility(View.GONE);
				codeText.setVisibility(View.GONE);
				findViewById(R.id.equipment_order_detail_company_tip)
						.setVisibility(View.GONE);
				findViewById(R.id.equipment_order_detail_code_tip)
						.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pads the label to the width of four full-width characters: "AB" becomes "A", two ideographic
	 * spaces, then "B", and a three-character key gets two no-break spaces between each pair of
	 * characters. Keys of four or more characters are left unchanged, and a colon is always
	 * appended.
	 */
	private View createParamView(String key, String value) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.equipment_params_item, null);
		TextView keyView = (TextView) view
				.findViewById(R.id.equipment_order_params_item_tip);
		TextView valueView = (TextView) view
				.findViewById(R.id.equipment_order_params_item);
		// pad short labels so that they line up with four-character ones
		switch (key.length()) {
		case 0:
			key = key + "\u3000\u3000\u3000\u3000";
			break;
		case 1:
			key = key + "\u3000\u3000\u3000";
			break;
		case 2:
			key = key.substring(0, 1) + "\u3000\u3000" + key.substring(1, 2);
			break;
		case 3:
			key = key.substring(0, 1) + "\u00a0\u00a0"
					+ key.substring(1, 2) + "\u00a0\u00a0"
					+ key.substring(2, 3);
			break;
		}
		keyView.setText(key + ":");
		valueView.setText(value);
		return view;
	}

	/**
	 * Each picture inflates the "video" layout and loads its URL with a default drawable; the
	 * pager height comes from CommonUtil.getPicHeight for these pictures, whereas the equipment
	 * detail screen uses getDefaultPicHeight.
	 */
	private void setupPics(List<PicModel> pics) {
		LayoutInflater layoutInflate = LayoutInflater.from(this);
		views = new ArrayList<View>();
		if (pics == null || pics.size() == 0) {
			return;
		}
		for (int i = 0; i < pics.size(); i++) {
			View v = layoutInflate.inflate(R.layout.video, null);
			ImageView image = (ImageView) v.findViewById(R.id.snapshot_img);
			ImageDisplayer.getInstance().displayImage(image, pics.get(i).getUrl(),
					R.drawable.big_defualt);
			views.add(v);
		}
		pager.getLayoutParams().height = CommonUtil.getPicHeight(pics, this);
		pager.setAdapter(new ImagePagerAdapter(views));
		pager.startAutoScroll();
	}

	private BroadcastReceiver payResultReceiver = new PayResultReceiver(this);

	/**
	 * unregisterReceiver throws when the receiver is not registered, so the call is wrapped and
	 * any exception is ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(payResultReceiver);
		} catch (Exception ex) {
		}
	}
}
