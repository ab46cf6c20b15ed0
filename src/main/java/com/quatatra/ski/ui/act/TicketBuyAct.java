/*
 * Lets the user buy a chosen number of ski tickets, optionally with a coupon, and pay through
 * Alipay or WeChat. The ticket either comes serialized in the intent or, when launched with
 * from_home, is fetched by id through detailCallback and detailHandler; either way loadCoupons and
 * showTicket then fill the screen. The plus and minus buttons, the number field and coupon taps
 * all lead into updatePrice, which recomputes totalPrice and clears payData. submitOrder creates
 * an order on the server, keeps its payload in payData and passes it to startPay. Alipay results
 * return through an ActionCallback and WeChat results through the payReceiver broadcast, and both
 * end in payHandler. A successful payment opens TicketOrderDetailAct, and its result is passed on
 * to this activity's caller.
 */
package com.quatatra.ski.ui.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.CouponModel;
import com.quatatra.ski.model.TicketModel;
import com.quatatra.ski.pay.ActionCallback;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.pay.PayRequest.PayWay;
import com.quatatra.ski.pay.WeixinPayCallbackReceiver;
import com.quatatra.ski.utils.AppUtil;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.JsonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TicketBuyAct extends BaseAct implements OnClickListener {

	private ImageView titleBack;
	private TextView titleText;	
	private TextView ticketName;	
	private TextView ticketPriceResult;	
	private TextView ticketAllPrice;	
	private TextView ticketAllSend;	
	private TextView ticketWxSend;
	LinearLayout couponLayout;
	TextView couponText;
	
	private TextView ticketTimeNormal;
	private ImageView plusImg;
	private ImageView cutImg;
	private EditText priceNumber;
	
	/**
	 * Price of one ticket, parsed from the ticket's current price in showTicket; it stays
	 * unchanged if parsing fails.
	 */
	private float unitPrice;
	/**
	 * Subtotal minus the coupon discount, recomputed by updatePrice and sent as the order price.
	 */
	private float totalPrice;
	/**
	 * Number of tickets; the minus button and the number watcher keep it at 1 or above.
	 */
	int quantity = 1;
	
	/**
	 * Order id read from the payment payload in startPay and handed to the order detail screen.
	 */
	private String orderId;
	
	private List<String> couponLabels;
	List<CouponModel> coupons;
	/**
	 * Every cell made by createCouponView, including invisible placeholders, so a click can update
	 * the selected state of all cells.
	 */
	List<TextView> couponViews;
	
	/**
	 * Coupon applied to the price and sent as couponID; null means no coupon.
	 */
	CouponModel selectedCoupon;
	
	private static final int REQUEST_CODE_SCANNER = 90;
	private static final int REQUEST_CODE_DETAIL = 0x615;
	
	TicketModel ticket = null;
	boolean orderPlaced = false;
	
	/**
	 * Channel of the order held in payData; submitOrder compares it so an order is reused only for
	 * the same channel.
	 */
	private PayWay payWay;
	/**
	 * JSON payload of the last created order; updatePrice clears it on every price change so that
	 * an outdated order is not paid.
	 */
	String payData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_buy);
		initViews();
		bindListeners();
		// The WeChat payment result arrives as this broadcast; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quatatra.ski.weixin_pay");
		registerReceiver(payReceiver, filter);
		boolean fromAd = getIntent().getBooleanExtra("from_home", false);
		int ticketId = getIntent().getIntExtra("data_from_home", -1);
		// From the home screen only an id is known, so the ticket is fetched first, and coupons
		// and details are shown once it arrives.
		if(fromAd){
			loadTicket(String.valueOf(ticketId));
		}else{
			ticket = (TicketModel) getIntent().getSerializableExtra("data");
			loadCoupons();
			showTicket();
		}

	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		ticketName = (TextView) findViewById(R.id.ticket_name);
		ticketPriceResult = (TextView) findViewById(R.id.ticket_price_result);
		ticketAllPrice = (TextView) findViewById(R.id.ticket_all_price);
		ticketAllSend = (TextView) findViewById(R.id.ticket_al_send);
		ticketWxSend = (TextView) findViewById(R.id.ticket_wx_send);
		couponLayout = (LinearLayout) findViewById(R.id.ticket_coupon_ll);
		couponText = (TextView) findViewById(R.id.ticket_coupon);
		ticketTimeNormal = (TextView) findViewById(R.id.ticket_time_normal);
		plusImg = (ImageView) findViewById(R.id.plus_img);
		cutImg = (ImageView) findViewById(R.id.cut_img);
		priceNumber = (EditText) findViewById(R.id.price_number);
		titleText.setText("购买");
	}
	
	final void showTicket(){
		if(ticket != null){
			try {
				ticketName.setText(ticket.getSite().getName()+" "+ticket.getSite().getAddress());
				ticketTimeNormal.setText("¥"+ticket.getCurrentPrice());
				// If the price cannot be parsed, the exception is only logged and unitPrice keeps
				// its previous value; updatePrice still runs.
				unitPrice = Float.parseFloat(ticket.getCurrentPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}
			updatePrice(true);
		}
	}
	
	/**
	 * Recomputes both price lines from unitPrice, quantity and the selected coupon: 80 × 3 with a
	 * 20 coupon shows "= ¥240.0" and "合计：¥220.0". updateQuantity is true only when quantity
	 * changed outside the number field; the watcher passes false, because rewriting the field
	 * would fire the watcher again.
	 */
	void updatePrice(boolean updateQuantity){
		float discount = 0;
		if(selectedCoupon != null){
			discount = Float.parseFloat(selectedCoupon.getDiscountAmount());
		}
		if(updateQuantity){
			priceNumber.setText(String.valueOf(quantity));
		}
		ticketPriceResult.setText("= ¥"+unitPrice * quantity);
		totalPrice = unitPrice * quantity - discount;
		// Any price change drops the cached order, so the next submitOrder creates a new one.
		payData = null;
		ticketAllPrice.setText("合计：¥"+(totalPrice));
		// Keeps the cursor at the end of the number field after its text is rewritten.
		priceNumber.setSelection(priceNumber.getText().toString().length());
	}
	

	/**
	 * 绑定监听
	 */
	private void bindListeners(){
		titleBack.setOnClickListener(this);
		plusImg.setOnClickListener(this);//"+"和"-"的监听
		cutImg.setOnClickListener(this);
		ticketAllSend.setOnClickListener(this);
		ticketWxSend.setOnClickListener(this);
		priceNumber.addTextChangedListener(numberWatcher);
	}
	
	/**
	 * Opens ScannerCodeAct; the scanned text comes back in onActivityResult and is only shown as a
	 * toast.
	 */
	public void codeClick(View v){
		Intent intent = new Intent(TicketBuyAct.this, ScannerCodeAct.class);
		startActivityForResult(intent, REQUEST_CODE_SCANNER);
	}
	
	/**
	 * On success stores the ticket and signals detailHandler, so coupons and details are loaded on
	 * the handler's thread; a server error, bad JSON or request failure only shows a toast.
	 */
	private ResponseCallback<String> detailCallback = new ResponseCallback<String>() {

		@Override
		public void onSuccess(String response) {
			dismissProgress();
			try {
				JSONObject json = new JSONObject(response);
				if(json.optBoolean(ApiClient.KEY_SUCCESS, false)){
					ticket = JsonUtil.parseObject(json.optString(ApiClient.KEY_RESULT), TicketModel.class);
					detailHandler.sendEmptyMessage(0);
				}else {
					showToast(json.optString(ApiClient.KEY_MSG));
				}
			} catch (Exception e) {
				showToast(getString(R.string.request_error));
			}
		}

		@Override
		public void onFailure(String error) {
			dismissProgress();
			showToast(getString(R.string.request_error));
		}
	};
	
	// Shows the ticket loaded by detailCallback
	Handler detailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			loadCoupons();
			showTicket();
		}
	};
	
	/**
	 * Does nothing for a null id and only shows a toast without network; the progress shown here
	 * is dismissed by detailCallback on every outcome.
	 */
	private void loadTicket(String ticketId){
		if(ticketId == null){
			return;
		}
		if(!CommonUtil.isNetworkAvailable(this)){
			showToast(R.string.network_error);
			return ;
		}
		showProgress();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", ticketId);
		ApiClient.getString("newTicketDetail", params, detailCallback);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the order detail screen go straight back to this screen's caller and the
		// purchase screen closes; both RESULT_OK and the custom code 123 are passed on.
		if(requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
			return ;
		}else if(requestCode == REQUEST_CODE_DETAIL && resultCode == 123){
			setResult(123);
			finish();
			return ;
		}
		if(requestCode == REQUEST_CODE_SCANNER && resultCode == Activity.RESULT_OK){
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			showToast(scanResult);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.ticket_al_send:
			submitOrder(PayWay.ALIPAY);
			break;
		case R.id.ticket_wx_send:
			submitOrder(PayWay.WEIXIN);
			break;
		case R.id.cut_img:
			// The minus button never takes quantity below 1.
			if(quantity != 1){
				quantity--;
				updatePrice(true);
			}
			break;
		case R.id.plus_img:
			quantity++;
			updatePrice(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the user's usable coupons with goodsType "2". A request failure is ignored and an
	 * unsuccessful response shows nothing, so the coupon area just stays empty.
	 */
	final void loadCoupons(){
		if(!CommonUtil.isNetworkAvailable(this)){
			showToast(R.string.network_error);
			return ;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", UserPrefs.getUserId(this));
		params.put("goodsType", "2");
		ApiClient.getString("usableCoupon", params, new ResponseCallback<String>() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// 优惠券不存在不提示
					if(json.optBoolean(ApiClient.KEY_SUCCESS, false)){
						coupons = JsonUtil.parseList(json.optString(ApiClient.KEY_RESULT), CouponModel.class);
						showCoupons();
					}
				} catch (Exception e) {
					// If the body cannot be read as a coupon list, its msg field is shown when the
					// body is JSON, otherwise a generic error.
					try {
						JSONObject json = new JSONObject(response);
						showToast(json.optString(ApiClient.KEY_MSG));
					} catch (Exception e2) {
						showToast(getString(R.string.request_error));
					}
				}
				
			}

			@Override
			public void onFailure(String error) {
			}
		});
	}
	
	private void submitOrder(PayWay payWay){
		if(ticket == null){
			return;
		}
		if(!CommonUtil.isNetworkAvailable(this)){
			showToast(R.string.network_error);
			return ;
		}
		if(quantity < 1){
			showToast(R.string.ticket_num_null);
			return ;
		}
		// Reuses the order already created when the price has not changed since then and the same
		// channel is picked; picking the other channel creates a new order.
		if(payData != null && this.payWay == payWay){
			startPay();
			return ;
		}
		Map<String, String> params = new HashMap<String, String>();
		if(ticket != null)
		params.put("ticketID", ticket.getId());
		params.put("num", String.valueOf(quantity));
		if(selectedCoupon != null){
			params.put("couponID", selectedCoupon.getId());
		}
		
		params.put("userID", UserPrefs.getUserId(this));
		// The total computed on the client is sent, for example "220.0" for 80 × 3 with a 20
		// coupon.
		params.put("price",String.valueOf(totalPrice));
		// Stored before the request so that startPay, called from the callback, knows which
		// channel to use.
		this.payWay = payWay;
		if(payWay == PayWay.ALIPAY){
			params.put("payType", "alipay");
		}else{
			params.put("payType", "tenpay");
		}
		ApiClient.getString("newTicketOrder", params, new ResponseCallback<String>() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if(json.optBoolean(ApiClient.KEY_SUCCESS, false)){
						payData = json.optString(ApiClient.KEY_RESULT);
						startPay();
					}else{
						showToast(json.optString(ApiClient.KEY_MSG));
					}
				} catch (Exception e) {
					showToast("获取订单失败！");
				}
			}

			@Override
			public void onFailure(String error) {
				showToast("获取订单失败！");
			}
		});
		
	}
	
	/**
	 * Reads orderID and payStr from payData and keeps orderId for openOrderDetail. Alipay reports
	 * back through the ActionCallback, which posts to payHandler; WeChat reports through the
	 * broadcast handled by payReceiver. An empty payData does nothing.
	 */
	final void startPay(){
		if(AppUtil.isNotEmpty(payData)){
			try {
				JSONObject json = new JSONObject(payData);
				orderId = json.optString("orderID");
				String payStr = json.optString("payStr");
				if(payWay == PayWay.ALIPAY){
					PayRequest request = new PayRequest(this, new ActionCallback() {
						
						@Override
						public void onSuccess() {
							payHandler.sendEmptyMessage(MESSAGE_PAY_OK);
						}
						
						@Override
						public void onException() {
							payHandler.sendEmptyMessage(MESSAGE_PAY_FAILED);
						}
					});
					request.startAlipay(payStr);
				}else{
					PayRequest request = new PayRequest(this);
					request.payWithWeixin(payStr);
				}
			} catch (Exception e) {
				showToast("获取订单失败！");
			}
		}
	}
	
	private  final static int MESSAGE_PAY_OK = 99;
	private  final static int MESSAGE_PAY_SUCCESS = 1;
	private  final static int MESSAGE_PAY_CANCEL = 2;
	private final static int MESSAGE_PAY_FAILED = 3;
	/**
	 * Receives payment outcomes from both channels; only MESSAGE_PAY_OK moves on to the order
	 * detail screen, and the other codes show a toast and leave the user here.
	 */
	Handler payHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_PAY_OK:
				openOrderDetail();
				break;
			case MESSAGE_PAY_SUCCESS:
				showToast("支付成功！");
				break;
			case MESSAGE_PAY_CANCEL:
				showToast("您已取消支付！");
				break;
			case MESSAGE_PAY_FAILED:
				showToast("支付失败！");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The detail screen's result is handled in onActivityResult under REQUEST_CODE_DETAIL.
	 */
	final void openOrderDetail(){
		Intent intent = new Intent(TicketBuyAct.this, TicketOrderDetailAct.class);
		intent.putExtra("orderId", orderId);
		orderPlaced = true;
		startActivityForResult(intent, REQUEST_CODE_DETAIL);
	}
	
	/**
	 * Lays out coupons three per row inside couponLayout; an empty or null list adds nothing.
	 */
	final void showCoupons(){
		if(coupons == null || coupons.size() == 0){
			return ;
		}
		couponLabels = new ArrayList<String>();
		couponViews = new ArrayList<TextView>();
		int count = coupons.size();
		// Ceiling division: 7 coupons give 7 / 3 = 2, plus 1 for the remainder, so 3 rows.
		int rowCount = (count / 3) + ((count % 3 == 0) ? 0 : 1);
		for (int i = 0; i < rowCount; i++) {
			LinearLayout rowLayout = new LinearLayout(this);
			LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(rowParams);
			for (int j = 0; j < 3; j++) {
				// Cells past the last coupon are placeholders; with 7 coupons the third row holds
				// one coupon and two placeholders.
				boolean hasData = (count - i * 3 - j) > 0;
				CouponModel coupon = null;
				if(hasData){
					coupon = coupons.get(i * 3 + j);
				}
				rowLayout.addView(createCouponView(coupon, hasData));
			}
			couponLayout.addView(rowLayout);
		}
	}
	
	private OnClickListener couponClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView clicked = (TextView) v;
			// The tag holds the coupon set in createCouponView. Resetting the field to 1 fires
			// numberWatcher, which sets quantity to 1 and reprices with the new coupon.
			selectedCoupon = (CouponModel) clicked.getTag();
			priceNumber.setText(String.valueOf(1));
			updatePrice(false);
			// Only the clicked cell ends up selected.
			for (TextView view : couponViews) {
				view.setSelected(view == clicked);
			}
		}
	};
	
	private TextView createCouponView(CouponModel coupon, boolean hasData){
		TextView ret = (TextView) LayoutInflater.from(this).inflate(R.layout.text_item, null);
		if(hasData){
			ret.setText("¥"+coupon.getDiscountAmount());
			ret.setTag(coupon);
			ret.setSelected(false);
		}else{
			// Placeholders stay INVISIBLE rather than GONE, so they still take their weighted
			// share of the row and the columns stay aligned.
			ret.setVisibility(View.INVISIBLE);
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = CommonUtil.dipToPx(getResources(), 3);
		// Equal weights split each row into three equal columns.
		params.weight = 1;
		ret.setOnClickListener(couponClickListener);
		ret.setLayoutParams(params);
		ret.setGravity(Gravity.CENTER);
		couponViews.add(ret);
		return ret;
	}
	
	private TextWatcher numberWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// An empty field or a value below 1 is treated as quantity 1.
			if(s.length() != 0){
				int inputNumber = Integer.parseInt(s.toString());
				if(inputNumber < 1){
					quantity = 1;
				}else{
					quantity = inputNumber;
				}
			}else{
				quantity = 1;
			}
			
			// Passes false so the field is not rewritten while the user types, which would run
			// this watcher again.
			updatePrice(false);
		}
	};
	
	@Override
	public void finish() {
		// Hides the soft keyboard before closing, since the number field may have focus;
		// couponLayout is passed as a view of this window.
		CommonUtil.hideKeyboard(this, couponLayout);
		super.finish();
	};

	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent data) {
			// Turns the WeChat result extra into a payHandler message; any value other than
			// success or failure, including a missing extra, counts as cancelled.
			String payResult = data.getStringExtra(WeixinPayCallbackReceiver.EXTRA_PAY_RESULT);
			Message message = new Message();
			if(WeixinPayCallbackReceiver.RESULT_SUCCESS.equals(payResult)){//支付成功
				message.what = MESSAGE_PAY_OK;
			}else if(WeixinPayCallbackReceiver.RESULT_FAILED.equals(payResult)){
				message.what = MESSAGE_PAY_FAILED;
			}else{//支付取消
				message.what = MESSAGE_PAY_CANCEL;
			}
			payHandler.sendMessage(message);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is ignored, so teardown always completes.
		try {
			unregisterReceiver(payReceiver);
		} catch (Exception e) {
		}
	}

}
