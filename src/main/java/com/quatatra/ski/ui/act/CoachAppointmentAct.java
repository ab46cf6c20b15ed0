/*
 * Books a course with a coach. Course and coach come from the intent; the screen shows their
 * details and asks the server for the coach's occupied dates and the user's usable coupons.
 * Choosing the weekend or weekday price lists the next 60 free days of that kind. The user then
 * picks dates and optionally a coupon, and submitOrder sends "courseOrder". Separate listener,
 * callback and handler classes share state with this screen through its package-visible fields:
 * selectedDates, occupiedDates, coupons, selectedCoupon and the date-type choice.
 */
package com.quatatra.ski.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.CoachCourseModel;
import com.quatatra.ski.model.CoachModel;
import com.quatatra.ski.model.CouponModel;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.DateUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @Desc 预约课程信息界面
 */
public class CoachAppointmentAct extends BaseAct {
	// 标题控件
	private ImageView backButton;
	private TextView titleText;
	// 显示控件
	private TextView nameText, classNameText, addressText;
	private TextView timeText;
	private LinearLayout dateContainer; // 日期容器
	TextView weekTimeText, normalTimeText; // 时间（休息时间、周一周五）
	LinearLayout couponContainer; // 优惠券容器
	TextView couponText; // 优惠券
	private TextView selectButton; // 选择按钮
	
	List<TextView> couponViews; // 优惠券控件列表
	
	/**
	 * Package-visible, so the separate click listeners can read and write it.
	 */
	int selectedTimeViewId;
	
	// 预约时参数
	CoachCourseModel course;
	CoachModel coach;
	CouponModel selectedCoupon;
	List<String> selectedDates = new ArrayList<String>(); // 已选择日期
	/**
	 * Compared as strings against DateUtil.getDateAfterDays output in renderDates.
	 */
	List<String> occupiedDates = new ArrayList<String>(); // the coach's booked dates, not offered
	private String dateType;
	
	// 定义常量
	private static final int STEP_DATE = 1;
	private static final int STEP_TIME = 2;
	private static final int STEP_COUPON = 3;
	private static final int STEP_SUBMIT = 4;
	private static final int STEP_PAY = 5;
	private static final int STEP_DONE = 6;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_appointment);
		backButton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText("");
		nameText = (TextView) findViewById(R.id.coach_appointment_name);
		classNameText = (TextView) findViewById(R.id.coach_appointment_class_name);
		addressText = (TextView) findViewById(R.id.coach_appointment_address);
		timeText = (TextView) findViewById(R.id.coach_appointment_time);
		dateContainer = (LinearLayout) findViewById(R.id.coach_appointment_date_ll);
		weekTimeText = (TextView) findViewById(R.id.coach_appointment_time_week);
		normalTimeText = (TextView) findViewById(R.id.coach_appointment_time_normal);
		couponContainer = (LinearLayout) findViewById(R.id.coach_coupon_ll);
		couponText = (TextView) findViewById(R.id.coach_coupon);
		selectButton = (TextView) findViewById(R.id.coach_appointment_select);
		couponText.setVisibility(View.GONE);
		weekTimeText.setOnClickListener(this.dateClickListener);
		normalTimeText.setOnClickListener(this.dateClickListener);
		selectButton.setOnClickListener(this.selectClickListener);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		course = (CoachCourseModel) getIntent().getSerializableExtra("data");
		coach = (CoachModel) getIntent().getSerializableExtra("coach");
		// Course info and occupied dates load only when both models were passed; coupons load
		// either way.
		if (course != null && coach != null) {
			bindCourseInfo();
		}
		loadCoupons(); // 把优惠券也一并加载回来
	}
 	
	/**网络加载优惠券*/
	private void loadCoupons() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			// goodsType "1" asks only for coupons usable on this kind of goods.
			params.put("userID", UserPrefs.getUserId(this));
			params.put("goodsType", "1");
			ApiClient.getString("usableCoupon", params, new CoachAppointmentCouponCallback(this));
		}
	}
	
	private View.OnClickListener dateClickListener = new AppointmentTimeClickListener(this);
	private View.OnClickListener selectClickListener = new CoachAppointmentClickListener(this);
	
	/**
	 * Entry point that places the order.
	 */
	public void commitClick(View v) {
		submitOrder();
	}
	
	/**提交预约*/
	private void submitOrder() {
		// The order needs at least as many dates as the course's day count, e.g. days "3" with two
		// dates picked shows a toast. If the day count is not a number, this check is skipped and
		// the order still goes out.
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			return;
		} else if (selectedDates.size() == 0) {
			showToast(R.string.appointment_date_no);
			return;
		} else {
			try {
				int needAppointments = Integer.parseInt(course.getDays());
				if (selectedDates.size() < needAppointments) {
					showToast(R.string.appointment_date);
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		showProgress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("courseID", course.getId());
		params.put("coachID", coach.getId() + "");
		// course.getSite() is read without a null check here.
		params.put("siteID", course.getSite().getId());
		params.put("userID", UserPrefs.getUserId(this));
		if (selectedCoupon != null) {
			params.put("couponID", selectedCoupon.getId());
		}
		params.put("time", dateType);
		// Joins the dates with commas and drops the trailing one, e.g. d1, d2 gives "d1,d2".
		StringBuilder dateList = new StringBuilder();
		for (String s : selectedDates) {
			dateList.append(s + ",");
		}
		if (dateList.length() > 0) {
			dateList.replace(dateList.length() - 1, dateList.length(), "");
		}
		params.put("appointmentDate", dateList.toString());
		ApiClient.getString("courseOrder", params, new CoachAppointmentOrderCallback(this));
	}
	
	private void bindCourseInfo() {
		// Weekend pricing is marked selected first. The time text is the hours followed by the
		// days.
		weekTimeText.setSelected(true);
		nameText.setText(coach.getName() == null ? "" : coach.getName());
		classNameText.setText(course.getName() == null ? "" : course.getName());
		addressText.setText(course.getSite().getName() == null ? "" : course.getSite().getName());
		String days = course.getDays() == null ? "" : "" + course.getDays() + "";
		String hours = course.getHours() == null ? "" : "" + course.getHours() + "";
		timeText.setText(hours + days);
		weekTimeText.setText(course.getWeekendPrice() == null ? "" : "" + course.getWeekendPrice());
		normalTimeText.setText(course.getWeekdayPrice() == null ? "" : "" + course.getWeekdayPrice());
		loadOccupiedDates(); // 加载日历
	}
	
	/**日期滚动选择器*/
	DatePickerDialog datePicker;
	
	final void showDatePicker() {
		// The dialog is created once and reused. The listener is set again and the date reset to
		// today on every show; Calendar months start at 0, hence the +1.
		if (datePicker == null) {
			datePicker = new DatePickerDialog(this);
			datePicker.setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
			datePicker.setMinYear(1900);
			datePicker.setTitleText("");
		}
		datePicker.setOnDateSetListener(new CoachAppointmentDateListener(this));
		Calendar calendar = Calendar.getInstance();
		datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		datePicker.show();
	}

	/**加载占用日期*/
	private void loadOccupiedDates() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			// Without a coach the request goes out with no coachID.
			if (coach != null) {
				params.put("coachID", coach.getId() + "");
			}
			ApiClient.getString("occupiedDate", params, new CoachAppointmentDatesCallback(this));
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result closes this screen; only request 1557 also marks it RESULT_OK for the
		// caller.
		if (requestCode == 1557) {
			setResult(Activity.RESULT_OK);
		}
		finish();
		return;
	}
	
	Handler submitHandler = new CoachAppointmentHandler(this);

	List<CouponModel> coupons;
	
	/**Desc 绘制优惠券*/
	final void buildCouponViews() {
		// Does nothing when there are no coupons. Each call replaces couponViews and
		// selectedDateLabels with new lists.
		if (coupons == null || coupons.size() == 0) {
			return;
		}
		selectedDateLabels = new ArrayList<String>();
		couponViews = new ArrayList<TextView>();
		int count = coupons.size();
		// Rows of three, rounded up. Example: 5 coupons give 1 + 1 = 2 rows.
		int rows = count / 3 + (count % 3 == 0 ? 0 : 1);
		for (int i = 0; i < rows; i++) { // 行
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(layoutParams);
			for (int j = 0; j < 3; j++) { // 列
				
				boolean hasNext = false; // 是否有下一个
				CouponModel coupon = null; // 礼券Model
			
				// Cells past the end get no coupon. With 5 coupons, row 1, column 2 gives 5 - 3 -
				// 2 = 0, so that cell is an invisible filler that keeps the columns aligned.
				if (count - i * 3 - j > 0) { // 总数 - 行数 - 列数
					hasNext = true;
				} 
				if (hasNext) {
					coupon = coupons.get(i * 3 + j);
				}
				layout.addView(createCouponView(coupon, hasNext));
			}
			couponContainer.addView(layout);
		}
	}
	
	/**
	 * @Desc 创建Coupon选项
	 * @param coupon CouponModel 礼券Model
	 * @param hasCoupon boolean 是否有
	 * @return TextView 文本
	 */
	private TextView createCouponView(CouponModel coupon, boolean hasCoupon) {
		TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.text_item, null);
		// The tag carries the coupon for the click listener. Filler cells are INVISIBLE rather
		// than GONE, so they still take up their share of the row.
		if (hasCoupon) { // 有
			textView.setText("" + coupon.getDiscountAmount());
			textView.setTag(coupon);
			textView.setSelected(false);
		} else { // 无
			textView.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = CommonUtil.dipToPx(getResources(), 3);
		// Weight 1 splits each row evenly into three columns.
		params.weight = 1.0f;
		textView.setOnClickListener(couponClickListener);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		// Filler cells are added to couponViews as well.
		couponViews.add(textView);
		return textView;
	}

	
	private List<String> selectedDateLabels; // 已经选择日期标签
	
	/**
	 * @Desc 绘制选择日期 
	 * @param weekend boolean 是否周末
	 */
	void renderDates(boolean weekend) {
		// The chosen type is sent as the order's "time" parameter. Switching type also drops any
		// dates already picked.
		dateType = weekend ? "weekend" : "";
		dateContainer.removeAllViews();
		selectedDates.clear();
		// Offers the 60 days starting tomorrow, skipping occupied dates and days of the other
		// type.
		for (int i = 0; i < 60; i++) { // 只显示2个月
			String day = DateUtil.getDateAfterDays(i + 1);
			if (occupiedDates.contains(day)) continue;
			if (DateUtil.isWeekend(day)) {
				if (weekend) {
					dateContainer.addView(createDateView(i, day));
				}
			} else {
				if (!weekend) {
					dateContainer.addView(createDateView(i, day));
				}
			}
		}
	}
	
	private View.OnClickListener dateItemClickListener = new CoachAppointmentDayClickListener(this);
	
	private View.OnClickListener couponClickListener = new CoachAppointmentCouponClickListener(this);
	
	private TextView createDateView(int position, String label) {
		TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.text_item, null);
		// The visible text is the formatted date, while the tag keeps the raw string that goes
		// into selectedDates and the order.
		String dateStr = DateUtil.formatChineseDate(label);
		textView.setText(dateStr);
		textView.setTag(label);
		if (selectedDates.contains(label)) {
			textView.setSelected(true);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = CommonUtil.dipToPx(getResources(), 3);
		// Weight 0, unlike coupon cells, so date cells keep their natural width.
		params.weight = 0.0f;
		textView.setOnClickListener(dateItemClickListener);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}
}
