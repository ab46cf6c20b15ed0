/*
 * Books a group course. The TeamModel passed as the "data" extra fills the course name, hours and
 * the two price tabs. A city grid, a date strip and a coupon grid are then built, and submitOrder
 * checks the form and posts "groupCourseOrder". onCreate runs in a fixed order: views before
 * listeners, cities so that cityId gets its default, then fillTeamInfo before loadDates(true) so
 * the weekend tab starts selected. The user's choices live in selectedDates, timeType, cityId and
 * selectedCoupon, and submitOrder reads all of them to build the request. Several fields are
 * package-private, so the listener and handler objects created from this activity in the same
 * package can reach them.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.model.CouponModel;
import com.quatatra.ski.model.TeamModel;
import com.quatatra.ski.utils.BaseInfoUtil;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.DateUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预定团课界面
 */
public class TeamOrderAct extends BaseAct implements OnClickListener {
	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;
	private static final int TYPE_THREE = 3;
	private static final int TYPE_FOUR = 4;
	private static final int TYPE_FIVE = 5;
	private static final int TYPE_SIX = 6;
	
	// 选中的优惠券
	private List<String> couponTexts;
	/**
	 * Sent as couponID on submit; while null, no couponID parameter is added at all.
	 */
	CouponModel selectedCoupon;
	/**
	 * Holds every cell built by createCouponView, including invisible placeholders. Placeholders
	 * only fill the end of the last row, so index k still matches coupons.get(k) for each real
	 * coupon.
	 */
	List<TextView> couponViews;
	
	/**
	 * Source list for showCoupons; null or empty means no coupon grid is built.
	 */
	List<CouponModel> coupons;
	int selectedTimeId;
	
	TextView couponView;
	LinearLayout couponLayout;
	
	/**
	 * Value of the chosen city, defaulted to the first city by showCities and sent as cityID; it
	 * stays null when no cities are available.
	 */
	String cityId;
	
	private ImageView backButton;
	private TextView titleView;
	private EditText peopleEdit;
	private EditText contactEdit;
	private EditText phoneEdit;
	private LinearLayout cityLayout;
	TextView weekendView;
	TextView weekdayView;
	private LinearLayout dateLayout;
	private TextView timeView;
	private TextView classNameView;
	private TextView commitView;
	/**
	 * Dates in the string form returned by DateUtil.getDateAfterDays. loadDates clears this list
	 * whenever the date strip is rebuilt, and submitOrder joins it with commas.
	 */
	List<String> selectedDates = new ArrayList<String>();
	/**
	 * Holds the literal string "weekend" or "weekday", sent unchanged as the time parameter.
	 */
	private String timeType;//周末 平时
	private List<BaseInfoModel>cities;
	/**
	 * Contains only real city cells with no placeholders, so index 0 is always the first city.
	 */
	List<TextView>cityViews;
	/**
	 * May be null when the extra is missing; fillTeamInfo then leaves the views as laid out and
	 * submitOrder returns at once.
	 */
	protected TeamModel team;
	
	private ResponseCallback<String>responseCallback=new TeamOrderSubmitResponseListener(this);
	private View.OnClickListener dateClickListener=new TeamOrderTimeClickListener(this);
	Handler handler=new TeamOrderHandler(this);
	private OnClickListener couponClickListener=new TeamOrderCouponClickListener(this);
	private OnClickListener cityClickListener = new TeamOrderCityClickListener(this);
	private OnClickListener dateItemClickListener =new TeamOrderLessonDayClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.team_order);
		this.team=(TeamModel)this.getIntent().getSerializableExtra("data");
		initViews();
		initListeners();
		loadCities();
		this.fillTeamInfo();
		// Starts on the weekend list, matching the weekend tab that fillTeamInfo marks selected.
		loadDates(true);
		loadCoupons();
	}

	private void initViews() {
		titleView=(TextView)this.findViewById(R.id.title_tv);
		backButton=(ImageView)this.findViewById(R.id.title_back);
		cityLayout = (LinearLayout) findViewById(R.id.team_city_ll);
		dateLayout = (LinearLayout) findViewById(R.id.team_date_ll);
		peopleEdit=(EditText)this.findViewById(R.id.team_people);
		contactEdit=(EditText)this.findViewById(R.id.team_constacts);
		phoneEdit=(EditText)this.findViewById(R.id.team_connect_type);
		//日期筛选
		weekendView=(TextView)this.findViewById(R.id.team_time_1);
		weekdayView=(TextView)this.findViewById(R.id.team_time_2);
		couponLayout = (LinearLayout) findViewById(R.id.coach_coupon_ll);
		couponView = (TextView) findViewById(R.id.coach_coupon);
		couponView.setVisibility(View.GONE);
		timeView=(TextView)this.findViewById(R.id.team_order_time);
		classNameView=(TextView)this.findViewById(R.id.team_order_class_name);
		commitView=(TextView)this.findViewById(R.id.team_commit);
		titleView.setText("预定");
	}
	
	private void initListeners() {
		backButton.setOnClickListener(this);
		commitView.setOnClickListener(this);
		weekendView.setOnClickListener(dateClickListener);
		weekdayView.setOnClickListener(dateClickListener);
	}

	private void fillTeamInfo() {
		if(this.team!=null){
			this.classNameView.setText(team.getName()==null?"":team.getName());
			// Example: hours "16" and days "2" give "16课时（2天）". With hours null only "（2天）" shows,
			// and with both null the text is empty.
			String days=team.getDays()==null?"":"（"+team.getDays()+"天）";
			String hours=team.getHours()==null?days:team.getHours()+"课时"+days;
			this.timeView.setText(hours);
			this.weekendView.setText(team.getWeekendPrice()==null?"周末":"周末 ¥"+team.getWeekendPrice());
			this.weekdayView.setText(team.getWeekdayPrice()==null?"平时":"平时 ¥"+team.getWeekdayPrice());
			this.weekendView.setSelected(true);
			this.timeType="weekend";
		}
	}
	
	private void loadCoupons() {
		// Without network only a toast appears and no coupon grid is built. Otherwise a progress
		// indicator is shown and "usableCoupon" is posted with goodsType "1" to a listener holding
		// this activity.
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			showProgress();
			Map<String, String>params=new HashMap<String, String>();
			params.put("userID", UserPrefs.getUserId(this));
			params.put("goodsType", "1");
			ApiClient.postString("usableCoupon",params,new TeamOrderCouponResponseListener(this));
		}
	}
	
	private void loadCities() {
		cities=BaseInfoUtil.getSportCities(this);
		showCities();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.team_commit:
			submitOrder();
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: people count present and not
	 * "0", contact present, phone present and accepted by CommonUtil.isMobileNumber, at least one
	 * date, then at least team.getDays() dates.
	 */
	private void submitOrder() {
		if(team == null){
			return;
		}
		if(TextUtils.isEmpty(this.peopleEdit.getText().toString().trim())){
			showToast("告诉我们准确的人数");
			return;
		}
		if(peopleEdit.getText().toString().trim().equals("0")){
			showToast("告诉我们准确的人数");
			return;
		}
		if(TextUtils.isEmpty(contactEdit.getText().toString().trim())){
			showToast("要有一个联系人");
			return;
		}
		if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
			showToast("填写准确的电话，我们方便联系");
			return;
		}
		if(!CommonUtil.isMobileNumber(phoneEdit.getText().toString().trim())){
			showToast("填写准确的电话，我们方便联系");
			return;
		}
		if(this.selectedDates.size()==0){
			showToast(R.string.appointment_date_no);
			return;
		}
		try {
			// Example: days "3" with two dates picked shows appointment_date and stops. If
			// getDays() is null or not a number, parseInt throws NumberFormatException, the catch
			// only prints it, and the order goes ahead without the minimum-days check.
			if(selectedDates.size()<Integer.parseInt(this.team.getDays())){
				showToast(R.string.appointment_date);
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		if(!CommonUtil.isNetworkAvailable(this)){
			showToast(R.string.network_error);
		}else{
			Map<String, String>params=new HashMap<String, String>();
			params.put("courseID", team.getId());
			params.put("userID", UserPrefs.getUserId(this));
			params.put("studentNum", peopleEdit.getText().toString());
			params.put("contact", contactEdit.getText().toString().trim());
			params.put("phone", phoneEdit.getText().toString().trim());
			params.put("time", this.timeType);
			if (selectedCoupon != null) {
				params.put("couponID", selectedCoupon.getId());
			}
			
			params.put("cityID", cityId);
			// Joins the dates with commas and then drops the trailing one. For example,
			// ["d1","d2"] first becomes "d1,d2," and then "d1,d2".
			StringBuilder sb=new StringBuilder();
			for(String date:this.selectedDates){
				sb.append(date);
				sb.append(",");
			}
			if(sb.length()>0){
				sb=sb.replace(sb.length()-1, sb.length(), "");
			}
			params.put("appointmentDate",sb.toString());
			showProgress();
			// The server's answer arrives in responseCallback, which is created once per activity.
			ApiClient.postString("groupCourseOrder", params, responseCallback);
		}
	}
	
	/**
	 * Lays the coupons out three per row, with rowCount equal to size divided by 3 and rounded up;
	 * 7 coupons give 2 + 1 = 3 rows. Cell (i, j) holds coupons.get(i*3+j) when that index is below
	 * size; otherwise an invisible placeholder keeps the columns equally wide. With 7 coupons, the
	 * last row has one coupon and two placeholders.
	 */
	final void showCoupons() {
		if (coupons != null && coupons.size() != 0) {
			couponTexts=new ArrayList<String>();
			couponViews=new ArrayList<TextView>();
			int size = coupons.size();
			int rowCount = size / 3 + (size % 3 == 0 ? 0 : 1);
			for (int i = 0; i < rowCount; i++) {
				LinearLayout lineLayout = new LinearLayout(this);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lineLayout.setOrientation(LinearLayout.HORIZONTAL);
				lineLayout.setLayoutParams(lineParams);

				for (int j = 0; j < 3; j++) {
					boolean hasInThisPosition = (size - (i * 3) - j) > 0;

					CouponModel couponModel = null;
					if (hasInThisPosition) {
						couponModel = coupons.get(i * 3 + j);
					}

					View cellView = createCouponView(couponModel,hasInThisPosition);
					lineLayout.addView(cellView);
				}

				couponLayout.addView(lineLayout);
			}
		}
	}
	
	/**
	 * Every cell, placeholder or not, gets the coupon click listener and is added to couponViews.
	 * Real cells carry their CouponModel as the view tag and start unselected.
	 */
	private TextView createCouponView(CouponModel coupon,boolean hasView) {
		TextView cell = (TextView) LayoutInflater.from(this).inflate(R.layout.text_item,
				null);
		if (hasView) {
			cell.setText("¥"+coupon.getDiscountAmount());
			cell.setTag(coupon);
			cell.setSelected(false);
		} else {
			cell.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = CommonUtil.dipToPx(getResources(), 3);
		// Weight 1 shares the row width equally among the three cells, with a 3dp gap on the right
		// of each.
		params.weight = 1;
		cell.setOnClickListener(couponClickListener);
		cell.setLayoutParams(params);
		cell.setGravity(Gravity.CENTER);
		couponViews.add(cell);
		return cell;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1557&&resultCode==RESULT_OK){
			setResult(RESULT_OK);
		}else if(requestCode==1557&&resultCode==123){
			setResult(123);
		}
		finish();
	}
	
	/**
	 * Builds the same three-per-row grid as showCoupons, using the list from
	 * BaseInfoUtil.getSportCities. Afterwards the first city is marked selected and its value
	 * becomes cityId, so a non-empty list always gives the order a city.
	 */
	private void showCities(){
		if(this.cities!=null&&this.cities.size()!=0){
			int size = cities.size();
			cityViews=new ArrayList<TextView>();
			int rowCount = (size / 3) + (size % 3 == 0 ? 0 : 1);
			for (int i = 0; i < rowCount; i++) {
				LinearLayout lineLayout = new LinearLayout(this);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				lineLayout.setOrientation(LinearLayout.HORIZONTAL);
				lineLayout.setLayoutParams(lineParams);

				for (int j = 0; j < 3; j++) {
					boolean hasInThisPosition = (size - (i * 3) - j) > 0;
					BaseInfoModel info = null;
					if (hasInThisPosition) {
						info = cities.get(i * 3 + j);
					}
					View cityView = createCityView(info, hasInThisPosition);
					lineLayout.addView(cityView);
				}
				cityLayout.addView(lineLayout);
			}
			cityViews.get(0).setSelected(true);
			this.cityId=cities.get(0).getValue();
		}
	}
	
	/**
	 * Unlike coupon cells, only real city cells get the click listener and join cityViews;
	 * placeholders are just invisible spacers. Margins are 3dp on all four sides.
	 */
	private View createCityView(BaseInfoModel info,boolean hasView) {
		 View cell = LayoutInflater.from(this).inflate(R.layout.text_item,
				null);
		TextView tv=(TextView)cell.findViewById(R.id.text_item);
		tv.setVisibility(hasView?View.VISIBLE:View.INVISIBLE);
		if (hasView) {
			tv.setSelected(false);
			tv.setOnClickListener(cityClickListener);
			tv.setText(info.getName());
			tv.setTag(info);
			cityViews.add(tv);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.leftMargin=CommonUtil.dipToPx(getResources(), 3);
		params.topMargin=params.leftMargin;
		params.rightMargin=params.leftMargin;
		params.bottomMargin=params.leftMargin;
		cell.setLayoutParams(params);
		return cell;
	}
	
	/**
	 * Rebuilds the date strip for offsets 1 to 60 days from today, so tomorrow is the first date.
	 * It shows only weekend days when isWeekend is true and only the other days otherwise.
	 * selectedDates is cleared first, so switching tabs drops any picked dates, and timeType is
	 * set to match the tab.
	 */
	void loadDates(boolean isWeekend){
		timeType=isWeekend?"weekend":"weekday";
		this.dateLayout.removeAllViews();
		this.selectedDates.clear();
		for(int i=0;i<60;i++){
			if(DateUtil.isWeekend(DateUtil.getDateAfterDays(i+1))){
				if(isWeekend){
					String date=DateUtil.getDateAfterDays(i+1);
					View dateView=createDateView(i,date);
					dateLayout.addView(dateView);
				}
			}else{
				if(isWeekend){
					continue;
				}
				String date=DateUtil.getDateAfterDays(i+1);
				View dateView=createDateView(i,date);
				dateLayout.addView(dateView);
			}
		}
	}
	
	/**
	 * Each cell keeps the raw date string as its tag and shows DateUtil.formatChineseDate of it.
	 * Weight 0 lets each cell keep its wrapped width in the strip.
	 */
	private TextView createDateView(int day,String date) {
		TextView cell = (TextView) LayoutInflater.from(this).inflate(R.layout.text_item,
				null);
		cell.setText(DateUtil.formatChineseDate(date));
		cell.setTag(date);
		if(this.selectedDates.contains(date)){
			cell.setSelected(true);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = CommonUtil.dipToPx(getResources(), 3);
		params.weight = 0;
		cell.setOnClickListener(this.dateItemClickListener);
		cell.setLayoutParams(params);
		cell.setGravity(Gravity.CENTER);
		return cell;
	}
}
