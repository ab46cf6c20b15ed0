/*
 * Displays one group ski training offer: pictures in an auto-scrolling pager, price, student and
 * coach counts, name and intro, plus sharing and a sign-up button. The team comes from a
 * serialized data extra or, when from_home is true, is fetched by id from groupCourseDetail
 * through TeamDetailResponseListener. bindTeam fills the views and then calls setupShare, which
 * reads the picUrls that loadPics filled earlier in the same call. Sign-up opens TeamOrderAct with
 * request code 1557, and its result decides whether this screen closes. Other results and new
 * intents are passed to ShareHelper.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.model.TeamModel;
import com.quatatra.ski.ui.adapter.ImagePagerAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.ShareHelper;
import com.quatatra.ski.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 团体培训详情
 */
public class TeamDetailAct extends BaseAct implements View.OnClickListener, com.sina.weibo.sdk.api.a.g.b{
	protected TextView nameView;            //团名
	protected TextView studentCountView;    //团名学生数
	protected TextView coachCountView;      //团名教练数
	protected TextView summaryView;
	protected TextView priceView;           //团名报名费
	protected TextView buyButton;           //报名button
	/**
	 * Null until it is set from the intent or from the detail response; bindTeam needs it to be
	 * non-null.
	 */
	protected TeamModel team;
	
	private ImageView backButton;
	private ImageView shareButton;
	private TextView titleView;
	private TextView introView;
	private AutoScrollViewPager picPager;
	private ShareHelper shareHelper;
	private String shareUrl;
	private String shareImage;
	private String shareText = "";
	/**
	 * Rebuilt on each loadPics call; stays empty when the team has no pictures.
	 */
	private ArrayList<String> picUrls;
	private List<View> pageViews;

	/**
	 * Sends the groupCourseDetail response back to this activity.
	 */
	private ResponseCallback<String> teamListener = new TeamDetailResponseListener(this);
	Handler handler = new TeamDetailHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_detail);
		// Built with the saved state and this activity as the response handler; onNewIntent and
		// onActivityResult later pass calls to it.
		shareHelper = new ShareHelper(this, savedInstanceState, this);
		initViews();
		boolean isFromHome = getIntent().getBooleanExtra("from_home", false);
		// A missing extra gives -1, which is still sent as id "-1" when from_home is true.
		int teamId = getIntent().getIntExtra("data_from_home", -1);
		if(isFromHome){
			loadTeamDetail(String.valueOf(teamId));
		}else{
			// If the data extra is absent, team stays null and no views are bound.
			team = (TeamModel) getIntent().getSerializableExtra("data");
			if(team != null)
				bindTeam();
		}
	}
	
	private void initViews(){
		buyButton = (TextView)findViewById(R.id.team_buy);
		nameView = (TextView)findViewById(R.id.team_name);
		studentCountView = (TextView)findViewById(R.id.team_count);
		coachCountView = (TextView)findViewById(R.id.team_coach_count);
		picPager = (AutoScrollViewPager)findViewById(R.id.product_detail_pager);
		priceView = (TextView)findViewById(R.id.ticket_price);
		introView = (TextView)findViewById(R.id.team_detail_tv);
		titleView = (TextView)findViewById(R.id.title_tv);
		backButton = (ImageView) findViewById(R.id.title_back);
		shareButton = (ImageView) findViewById(R.id.title_share);
		shareButton.setVisibility(View.VISIBLE);
		ImageView homeButton = (ImageView)findViewById(R.id.title_home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		titleView.setText("团体滑雪");
	}

	/**
	 * Null fields show as blank text. The price always gets the ¥ prefix, so a null price shows
	 * just "¥", and a student count of 12 shows "12人".
	 */
	final void bindTeam() {
		loadPics();
		priceView.setText("¥" + (team.getWeekdayPrice() == null ? "" : team.getWeekdayPrice()));
		studentCountView.setText((team.getStudentNum() == null ? "" : team.getStudentNum()+"人"));
		coachCountView.setText((team.getCoachNum() == null ? "" : team.getCoachNum()+"教练"));
		nameView.setText((team.getName() == null ? "" : team.getName()));
		introView.setText((team.getIntro() == null ? "" : team.getIntro()));
		setupShare();
	}
	
	private void setupShare(){
		// The share text is read back from the views, so it uses the already-blanked values.
		shareText = nameView.getText().toString() + "\n"
				+ introView.getText().toString();
		shareUrl = "fxgticket.php?id="+team.getId();
		// With no pictures, shareImage keeps its previous value, which is null on the first bind.
		if(picUrls.size() > 0)
			shareImage = picUrls.get(0);
		shareHelper.setShareContent(shareImage, shareText, shareUrl);
		shareHelper.setImageUrls(picUrls);
		shareHelper.bindShareButton(shareButton);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shareHelper.handleIntent(intent);
	}
	
	/**
	 * Progress is shown only when a request is actually sent; when offline, only a toast appears.
	 */
	private void loadTeamDetail(String id){
		if(id != null){
			if (!CommonUtil.isNetworkAvailable(this)){
				showToast(R.string.network_error);
			}else {
				showProgress();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				ApiClient.getString("groupCourseDetail", params,
						teamListener);
			}
		}
	}
	
	private void loadPics(){
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		picUrls = new ArrayList<String>();
		if (team.getPics() != null){
			List<PicModel> pics = team.getPics();
			if(pics != null && pics.size() != 0){
					// Each picture gets its own inflated page view with a default drawable while
					// it loads, and its URL is added to picUrls in the same order as the pages.
					for(int i = 0; i < pics.size(); i++){
						View pageView = inflater.inflate(R.layout.video, null);
						ImageView snapshotImg = (ImageView) pageView.findViewById(R.id.snapshot_img);
						ImageDisplayer.getInstance().displayImage(snapshotImg,pics.get(i).getUrl(),R.drawable.big_defualt);//设置照片
						picUrls.add(pics.get(i).getUrl());
						pageViews.add(pageView);
					}
					// The pager height comes from CommonUtil.getPicHeight for these pictures and
					// is set before the adapter is attached; with no pictures the pager is left
					// untouched.
					picPager.getLayoutParams().height = CommonUtil.getPicHeight(pics,this);
					picPager.setAdapter(new ImagePagerAdapter(pageViews));
					picPager.startAutoScroll();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			// Returns 154 to the caller as the result code before finishing.
			setResult(154);
			finish();
			break;
		case R.id.team_buy:
			intent = new Intent(this, TeamOrderAct.class);
			intent.putExtra("data", team);
			startActivityForResult(intent, 1557);
			break;
		}
	}

	@Override
	public void a(com.sina.weibo.sdk.api.a.d response) {
		// Maps response.b values 0, 1 and 2 to the success, cancel and failure share toasts; any
		// other value shows nothing.
		switch (response.b) {
		case 0:
			showToast(R.string.share_success);
			break;
		case 1:
			showToast(R.string.share_cancel);
			break;
		case 2:
			showToast(R.string.share_failure);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// From the order screen, RESULT_OK is passed up as this screen's result and the screen
		// closes, while 123 closes it without setting a result. Every other request and result
		// pair goes to ShareHelper.
		if(requestCode == 1557 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
		else if(requestCode == 1557 && resultCode == 123)
			finish();
		else
			shareHelper.onActivityResult(requestCode, resultCode, data);
	}
}
