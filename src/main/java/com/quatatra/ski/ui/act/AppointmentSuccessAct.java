/*
 * Confirms a booked coach course and lets the user pay its order by Alipay or WeChat, or buy a ski
 * ticket for the site. The coach and course arrive as serializable extras, and the order and
 * ticket are parsed from the JSON "data" extra. A successful payment, reported either by the
 * PayRequest callback or by the "com.quatatra.ski.weixin_pay" broadcast, opens ClassDetailAct with
 * request 1557. An OK result from that screen closes this one with OK as well. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.quatatra.ski.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachCourseModel;
import com.quatatra.ski.model.CoachModel;
import com.quatatra.ski.model.OrderModel;
import com.quatatra.ski.model.OrderResultModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.model.SiteModel;
import com.quatatra.ski.model.TicketModel;
import com.quatatra.ski.pay.PayActionCallback;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.pay.PayRequest.PayWay;
import com.quatatra.ski.pay.WeixinPayCallbackReceiver;
import com.quatatra.ski.ui.adapter.ImagePagerAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约成功页面，显示订单信息，可支付订单或购买雪票
 */
public class AppointmentSuccessAct extends BaseAct implements
		View.OnClickListener {

	private TextView titleView;
	private ImageView backIcon;

	private TextView nameView;
	private TextView classNameView;
	private TextView addressView;
	private TextView timeView;
	private TextView dateView;
	private TextView goldView;
	private TextView tipView;
	private TextView priceView;

	private List<View> ticketViews;
	AutoScrollViewPager ticketPager;

	private OrderModel orderModel;
	private TicketModel ticketModel;
	private CoachModel coachModel;
	CoachCourseModel  courseModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_appointment_success);

		backIcon = (ImageView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_tv);

		returnFromDetail = false;

		nameView = (TextView) findViewById(R.id.appointment_success_name);
		classNameView = (TextView) findViewById(R.id.appointment_success_class_name);
		addressView = (TextView) findViewById(R.id.appointment_success_address);
		timeView = (TextView) findViewById(R.id.appointment_success_time);
		dateView = (TextView) findViewById(R.id.appointment_success_date);
		goldView = (TextView) findViewById(R.id.appointment_success_gold);
		priceView = (TextView) findViewById(R.id.appointment_success_price);
		tipView = (TextView) findViewById(R.id.appointment_success_tip);
		ticketPager = (AutoScrollViewPager) findViewById(R.id.appointment_success_ticket_vp);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quatatra.ski.weixin_pay");
		// Registered before any payment can start, so the WeChat result broadcast is never missed
		// while this screen exists.
		registerReceiver(payReceiver, filter);

		backIcon.setOnClickListener(this);
		titleView.setText("预订成功");

		Intent intent = getIntent();
		// "data" is JSON whose "order" and "ticket" fields are themselves JSON strings parsed by
		// Gson. If parsing fails, orderModel and ticketModel stay null and the screen shows no order.
		String data = intent.getStringExtra("data");
		coachModel = (CoachModel) intent.getSerializableExtra("coach");
		courseModel = (CoachCourseModel) intent.getSerializableExtra("model");
		try {
			JSONObject jobj = new JSONObject(data);
			Gson gson = new Gson();
			orderModel = gson.fromJson(jobj.optString("order"),
					OrderModel.class);
			ticketModel = gson.fromJson(jobj.optString("ticket"),
					TicketModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		showDetails();

	}

	/**
	 * Fills the views from the three models. coachModel and courseModel come straight from the
	 * intent, while a null order or ticket only hides its part.
	 */
	private void showDetails() {
		nameView.setText(coachModel.getName() == null ? "" : coachModel
				.getName());
		classNameView.setText(courseModel
						.getName() == null ? "" : courseModel
						.getName());
		addressView.setText(courseModel.getSite()
				.getName() == null ? "" : courseModel.getSite()
				.getName());
		// Hours "4" with days "2" shows "4课时(2天)". Null hours show nothing, and null days drop the
		// bracket.
		timeView.setText((courseModel
						.getHours() == null ? "" : courseModel
						.getHours()
						+ "课时"+ (courseModel.getDays()==null?"":("("+courseModel.getDays()+"天)"))));
		float gold = 0;
		if (orderModel != null && orderModel.getMoney() != null) {
			try {
				// A money string "128.5" shows as 128.5 through formatDecimal. Text that is not a
				// number leaves the amount at 0.
				gold = Float.parseFloat(orderModel.getMoney());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		goldView.setText("金额 ¥" + CommonUtil.formatDecimal(gold));

		StringBuilder dateStr = new StringBuilder();
		// As for the money, a missing order shows no dates.
		if (orderModel != null && orderModel.getAppointmentDate() != null) {
			for (String date : orderModel.getAppointmentDate()) {
				// Each date is followed by a space, so "01-05" and "01-06" show as "01-05 01-06 ".
				dateStr.append(date).append(" ");
			}
		}
		dateView.setText("预约时间  " + dateStr.toString());

		// 有雪票时显示雪票信息
		if (ticketModel != null && ticketModel.getId() != null) {
			try {
				tipView.setText("您还没有 "
						+ (ticketModel.getSite().getName() == null ? ""
								: ticketModel.getSite().getName()) + "的雪票");
			} catch (Exception e) {
				e.printStackTrace();
			}
			priceView.setText("¥"
					+ (ticketModel.getCurrentPrice() == null ? ""
							: ticketModel.getCurrentPrice()));
			// 用图片轮询器加载雪票图片
			initTicketPager();
		} else {
			findViewById(R.id.coach_appointment_ticket_fl).setVisibility(
					View.GONE);
		}
	}

	// 用图片轮询器加载雪票图片
	private void initTicketPager() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ticketViews = new ArrayList<View>();
		ImageView iv = null;
		SiteModel site = ticketModel.getSite();
		if (site != null && site.getMediaUrls() != null) {
			List<PicModel> mPics = site.getMediaUrls();
			if (mPics == null || mPics.size() == 0)
				return;
			for (int i = 0; i < mPics.size(); i++) {
				View view = inflater.inflate(R.layout.video, null);
				iv = (ImageView) view.findViewById(R.id.snapshot_img);
				iv.setOnClickListener(this);
				ImageDisplayer.getInstance().displayWide(iv,
						mPics.get(i).getUrl(),
						R.drawable.big_defualt);
				ticketViews.add(view);
			}

			// The pager height is set from the pictures before the adapter is attached, so the
			// first layout uses it.
			int height = CommonUtil.getPicHeight(mPics, this);

			ImagePagerAdapter imageAdapter = new ImagePagerAdapter(ticketViews);
			ticketPager.getLayoutParams().height = height;
			ticketPager.setAdapter(imageAdapter);
			ticketPager.setSlideBorderMode(2);
			ticketPager.startAutoScroll();
		}
	}

	/**
	 * Opens ticket purchase. The ticket is passed only when one was parsed, so TicketBuyAct may
	 * receive no "data".
	 */
	public void buyClick(final View v) {
		Intent intent = new Intent(AppointmentSuccessAct.this,
				TicketBuyAct.class);
		if (ticketModel != null)
			intent.putExtra("data", ticketModel);
		startActivity(intent);
	}

	public void alClick(final View v) {
		startPayment(PayWay.ALIPAY);
	}

	public void wxClick(final View v) {
		startPayment(PayWay.WEIXIN);
	}

	/**
	 * Both pay buttons go through here. A completed order opens the class detail, and failure
	 * reasons are ignored.
	 */
	private void startPayment(PayWay way) {
		PayRequest request = new PayRequest(this, new PayActionCallback() {

			@Override
			public void onOrderSuccess(OrderResultModel resultModel) {
				openClassDetail();
			}

			@Override
			public void onException(int reason) {
			}
		});

		// Without an order parsed from the intent data no order id is sent, and the server's refusal is shown.
		request.requestPayment(orderModel == null ? null : orderModel.getId(), way);
	}

	// 已进入班详情界面时为 true
	boolean returnFromDetail = false;

	/**
	 * Request 1557 ties the detail result back to onActivityResult. The coach extras are added
	 * only when a coach was passed in.
	 */
	final void openClassDetail() {
		Intent intent = new Intent(this, ClassDetailAct.class);
		intent.putExtra("orderId", orderModel.getId());
		if (coachModel != null) {
			intent.putExtra("coachId", coachModel.getId() + "");
			intent.putExtra("caochName", coachModel.getNickName());
		}

		returnFromDetail = true;
		startActivityForResult(intent, 1557);

	}

	// 支付返回通知，有可能支付成功，在这种情况下直接进入班详情界面
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String returnCode = intent.getStringExtra(WeixinPayCallbackReceiver.EXTRA_PAY_RESULT);
			// Only a paid result opens the detail screen. Any other result is ignored.
			if (WeixinPayCallbackReceiver.RESULT_SUCCESS.equals(returnCode)) { // 支付成功
				openClassDetail();
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Only the ticket images use this id. Every other view with this listener, the back icon
		// here, finishes the screen.
		if (v.getId() == R.id.snapshot_img) {
			Intent intent = new Intent(AppointmentSuccessAct.this,
					TicketDetailAct.class);
			if (ticketModel != null)
				intent.putExtra("data", ticketModel);
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An exception from unregistering is ignored, so destroy always completes.
		try {
			unregisterReceiver(payReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back sets RESULT_CANCELED before finishing, so the caller can tell it apart from the OK
		// passed up after payment.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK from the class detail closes this screen. Other results leave it open.
		if (requestCode == 1557
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
