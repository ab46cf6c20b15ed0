/*
 * Shows the signed-in user's account page: name, avatar, order, course, coupon and message counts,
 * a block of coach-only statistics, and a list of today's courses. After the activity is created,
 * initViews looks up every view, bindListeners wires the clicks, and loadUserInfo asks the server
 * for the account, with the reply handed to CenterInfoCallback. bindAccount fills the views from
 * an AccountModel. Clicks open other screens. Results from the settings screen and from the course
 * or order lists come back through onActivityResult, which updates the header or one entry of
 * today's courses in place.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.model.CoachDataModel;
import com.quatatra.ski.ui.act.AppoitmentListAct;
import com.quatatra.ski.ui.act.CoachAct;
import com.quatatra.ski.ui.act.CommentListAct;
import com.quatatra.ski.ui.act.CouponListAct;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.OrderClassAct;
import com.quatatra.ski.ui.act.PlayerClassListAct;
import com.quatatra.ski.ui.act.SettingAct;
import com.quatatra.ski.ui.act.SystemMessageAct;
import com.quatatra.ski.ui.adapter.TodayCourseAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.CircleImageView;
import com.quatatra.ski.view.MeasureListView;

import java.util.HashMap;

public class CenterFragment extends BaseFragment {
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_COACH = 2;
	private TextView titleTv;
	private ImageView menuImg;
	private ImageView settingImg;
	private CircleImageView accountImg;
	private TextView accountName;
	private TextView orderCount;
	private TextView classCount;
	private TextView coachOrderCount;
	private TextView appraiseCount;
	private TextView shareCount;
	private View rootView;
	private TextView couponCount;
	private TextView messageCount;
	private RelativeLayout orderLayout;
	private RelativeLayout scheduleLayout;
	private RelativeLayout coachOrderLayout;
	private RelativeLayout appraiseLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout couponLayout;
	/**
	 * In the shown code this is assigned only in onActivityResult for request code 9, from
	 * UserPrefs. Before that, the settings screen is opened without a data extra and a 168 result
	 * would reach a null account.
	 */
	AccountModel account;
	TodayCourseAdapter todayCourseAdapter;
	private MeasureListView todayList;
	private RelativeLayout messageLayout;
	MainAct mainAct;
	private RelativeLayout chatLayout;
	private View coachLayout;
	Handler handler = new AccountHandler(this);


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to MainAct; any other host throws
		// ClassCastException here.
		mainAct = (MainAct) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so no container supplies its root layout
		// parameters. The view is kept in rootView for initViews.
		View view = inflater.inflate(R.layout.center_fragment, null);
		rootView = view;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: bindListeners needs the views found by initViews, and the reply to
		// loadUserInfo fills those same views.
		initViews();
		bindListeners();
		loadUserInfo();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 9 is the settings screen started from onClick. The result code is not
		// checked, so any returned Intent is applied. The account is reloaded from UserPrefs
		// before the returned values are copied into it.
		if(requestCode == 9 && data != null){
			account = UserPrefs.getAccount(getActivity());
			String nickname = data.getStringExtra("nickname");
			String imgUrl = data.getStringExtra("url");
			// The displayed name only changes when the returned nickname differs from the shown
			// one.
			if(nickname != null && account != null && !accountName.getText().toString().equals(nickname)){
				account.setNickName(nickname);
				accountName.setText(nickname);
			}
			// A returned url replaces the avatar; a null stored head image is passed to the
			// displayer as an empty string.
			if(imgUrl != null && account != null){
				account.setHeadImg(imgUrl);
				ImageDisplayer.getInstance().display(accountImg,account.getHeadImg() == null ? "" : account.getHeadImg(), R.drawable.small_defualt);
			}
			// MainAct is told of the change even when both extras are null.
			if(getActivity() != null)
				((MainAct)getActivity()).showNotice(nickname,imgUrl);
		}
		else if(requestCode == 1557 && resultCode == Activity.RESULT_OK){
			if(getActivity() != null)
				((MainAct)getActivity()).showDefaultPage();
		}
		else if (requestCode == 1557 && resultCode == 168) {
			if(selectedPosition == -1){
				return;
			}
			if(data == null){
				return;
			}
			int status = data.getIntExtra("status", -1);
			int likeMe = data.getIntExtra("like", 0);
			if(status == -1){
				return;
			}
			account.getTodayCourse().get(selectedPosition).setStatus(status);
			// Only status 3 also copies the like flag, which is read as 0 when absent.
			if(status == 3){
				account.getTodayCourse().get(selectedPosition).setLikeIt(likeMe);
			}
			todayCourseAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Nothing in this class changes it from -1, and while it is -1 a 168 result is ignored.
	 */
	int selectedPosition = -1;

	/**
	 * Each lookup casts to a fixed widget type, so the layout must hold these ids with these
	 * types. coachLayout stays a plain View because it is only shown or hidden.
	 */
	private void initViews() {
		titleTv = (TextView) rootView.findViewById(R.id.center_title_tv);
		menuImg = (ImageView) rootView.findViewById(R.id.center_title_menu);
		settingImg = (ImageView) rootView.findViewById(R.id.center_title_setting);
		accountImg = (CircleImageView) rootView.findViewById(R.id.center_account_img);
		accountName = (TextView) rootView.findViewById(R.id.center_account_name);
		orderCount = (TextView) rootView.findViewById(R.id.center_order_count);
		classCount = (TextView) rootView.findViewById(R.id.center_class_count);
		coachOrderCount = (TextView) rootView.findViewById(R.id.center_coach_order_count);
		appraiseCount = (TextView) rootView.findViewById(R.id.center_appraise_count);
		shareCount = (TextView) rootView.findViewById(R.id.center_share_count);
		couponCount = (TextView) rootView.findViewById(R.id.center_coupon_count);
		messageCount = (TextView) rootView.findViewById(R.id.center_message_count);
		todayList = (MeasureListView) rootView.findViewById(R.id.center_today_rl);
		orderLayout = (RelativeLayout) rootView.findViewById(R.id.center_order_rl);
		scheduleLayout = (RelativeLayout) rootView.findViewById(R.id.center_schedule_rl);
		coachOrderLayout = (RelativeLayout) rootView.findViewById(R.id.center_coach_order_rl);
		appraiseLayout = (RelativeLayout) rootView.findViewById(R.id.center_appraise_rl);
		shareLayout = (RelativeLayout) rootView.findViewById(R.id.center_share_rl);
		chatLayout = (RelativeLayout) rootView.findViewById(R.id.center_chat_rl);
		couponLayout = (RelativeLayout) rootView.findViewById(R.id.center_coupon_rl);
		messageLayout = (RelativeLayout) rootView.findViewById(R.id.center_message_rl);
		coachLayout = rootView.findViewById(R.id.center_coach_layout);
	}

	/**
	 * Offline, only a toast is shown and no progress indicator is started. The reply goes to
	 * CenterInfoCallback.
	 */
	private void loadUserInfo() {
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			return;
		}
		showProgress();
		HashMap<String,String>datas = new HashMap<String, String>();
		// Only the stored user id is sent, under the key id. The progress indicator started above
		// is not stopped in this method.
		datas.put("id", UserPrefs.getUserId(getActivity()));
		ApiClient.getString("userInfo", datas, new CenterInfoCallback(this));
	}

	/**
	 * The message badge is only ever made visible here, never hidden, so a later call with zero
	 * new messages leaves an earlier badge shown until the message row is clicked.
	 */
	void bindAccount(AccountModel accountData) {
		orderCount.setText(String.valueOf(accountData.getOrderNum()));
		classCount.setText(String.valueOf(accountData.getCourseNum()));
		couponCount.setText(String.valueOf(accountData.getCouponNum()));
		if(accountData.getNewMessageNum() > 0){
			messageCount.setVisibility(View.VISIBLE);
		}
		accountName.setText(accountData.getNickName() == null ? "" : accountData.getNickName());
		ImageDisplayer.getInstance().display(accountImg,accountData.getHeadImg(), R.drawable.small_defualt);
		// The coach block appears only when the type is exactly coach. A missing count shows 0,
		// and the appraise text is good over total, so 8 good of 10 gives 8/10.
		if(accountData.getType() != null && accountData.getType().equals("coach")){
			coachLayout.setVisibility(View.VISIBLE);
			CoachDataModel coachData = accountData.getCoachData();
			if(coachData != null){
				coachOrderCount.setText(coachData.getApointmentNum() == null ? "0" : coachData.getApointmentNum());
				shareCount.setText(coachData.getShareNum() == null ? "0" : coachData.getShareNum());
				String count = (coachData.getGoodComment() == null ? "0" : coachData.getGoodComment()) + "/" + (coachData.getTotalComment() == null ? "0" : coachData.getTotalComment());
				appraiseCount.setText(count);
			}
		}
		
		// A new adapter is built on each call that has a non-null list, with this fragment as its
		// third argument. With a null list, any previous adapter stays.
		if(accountData.getTodayCourse() != null){
			todayCourseAdapter = new TodayCourseAdapter(getActivity(), accountData.getTodayCourse(),this);
			todayList.setAdapter(todayCourseAdapter);
		}
		
	}

	/**
	 * Each of these views routes to onClick below. The today list instead uses the
	 * TodayCourseClickListener held in todayItemClickListener.
	 */
	private void bindListeners() {
		menuImg.setOnClickListener(this);
		settingImg.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		
		scheduleLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		coachOrderLayout.setOnClickListener(this);
		appraiseLayout.setOnClickListener(this);
		todayList.setOnItemClickListener(todayItemClickListener);
	}
	private AdapterView.OnItemClickListener todayItemClickListener = new TodayCourseClickListener(this);
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.center_title_menu:
			mainAct.toggleMenu(true);
			break;
		case R.id.center_title_setting:
			// Settings opens for result with code 9, which onActivityResult uses to refresh the
			// name and avatar.
			Intent intent = new Intent(mainAct,SettingAct.class);
			if(account != null)
				intent.putExtra("data", account);
			startActivityForResult(intent, 9);
			break;
		case R.id.center_schedule_rl:
			//课程
			Intent classIntent = new Intent(getActivity(),PlayerClassListAct.class);
			// This and the order list both use 1557, so their results go through the same branches
			// of onActivityResult.
			startActivityForResult(classIntent,1557);
			break;
		case R.id.center_order_rl:
			Intent orderIntent = new Intent(getActivity(),AppoitmentListAct.class);
			startActivityForResult(orderIntent, 1557);
			break;
		case R.id.center_coupon_rl:
			Intent couponIntent = new Intent(getActivity(),CouponListAct.class);
			startActivity(couponIntent);
			break;
		case R.id.center_message_rl:
			Intent messageIntent = new Intent(getActivity(),SystemMessageAct.class);
			// Opening messages clears the new-message count locally and hides the badge before the
			// screen starts.
			if(account != null)
				account.setNewMessageNum(0);
			messageCount.setVisibility(View.GONE);
			startActivity(messageIntent);
			break;
		case R.id.center_coach_order_rl:
			Intent coachOrderIntent = new Intent(getActivity(),OrderClassAct.class);
			startActivity(coachOrderIntent);
			break;
		case R.id.center_appraise_rl:
			Intent commentIntent = new Intent(getActivity(),CommentListAct.class);
			startActivity(commentIntent);
			break;
		// Sharing and chat both open CoachAct under code 154 and differ only in coach_type, 1
		// versus 3. onActivityResult has no branch for 154.
		case R.id.center_share_rl:
			Intent shareIntent = new Intent(getActivity(),CoachAct.class);
			shareIntent.putExtra("coach_type", 1);
			startActivityForResult(shareIntent,154);
			break;
		case R.id.center_chat_rl:
			Intent chatIntent = new Intent(getActivity(),CoachAct.class);
			chatIntent.putExtra("coach_type", 3);
			startActivityForResult(chatIntent,154);
			break;
			
		default:
			break;
		}
	}

}
