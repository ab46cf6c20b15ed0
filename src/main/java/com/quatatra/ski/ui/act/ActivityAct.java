/*
 * Shows one activity in a three-page pager (vote, description, winners) and keeps the three tab
 * labels in step with the page, both ways. The activity comes from a "voteDetail" request when the
 * intent carries "from_home", and otherwise from the application's current activity state. Tab
 * clicks go through tabHandler, which moves the pager. Page swipes go through pageListener to
 * handler, which records currentTab and reselects the label. initTabs builds the pages only once
 * activityModel is set, so a failed request leaves the screen without pages.
 */
package com.quatatra.ski.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.ActivityModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.model.PlanModel;
import com.quatatra.ski.ui.adapter.VotePagerAdapter;
import com.quatatra.ski.ui.fragment.ActivityDescFragment;
import com.quatatra.ski.ui.fragment.ActivityVoteFragment;
import com.quatatra.ski.ui.fragment.ActivityWinFragment;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页，包含投票、说明、获奖三个标签页
 */
@SuppressLint("HandlerLeak")
public class ActivityAct extends BaseAct implements View.OnClickListener{
	/**
	 * Tab codes run 1 to 3 while pager positions run 0 to 2, so both handlers map one to the
	 * other, for example TAB_DESC (2) to position 1.
	 */
	private static final int TAB_VOTE = 1;
	private static final int TAB_DESC = 2;
	private static final int TAB_WIN = 3;
	private ImageView backIcon;
	private TextView titleView;

	ViewPager detailPager;
	private ActivityVoteFragment voteFragment;
	private ActivityDescFragment descFragment;
	private ActivityWinFragment winFragment;
	private List<Fragment> fragments;

	
	TextView voteTab;
	TextView descTab;
	TextView winTab;

	/**
	 * Updated only from page changes reported through handler, not from tab clicks.
	 */
	int currentTab = TAB_VOTE;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		backIcon = (ImageView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.activity_title);
		/**需显示home键**/
		ImageView homeIcon = (ImageView) findViewById(R.id.title_home);
		homeIcon.setVisibility(View.VISIBLE);
		homeIcon.setOnClickListener(this);

		
		voteTab = (TextView) findViewById(R.id.activity_vote);
		descTab = (TextView) findViewById(R.id.activity_desc);
		winTab = (TextView) findViewById(R.id.activity_win);
		
		detailPager = (ViewPager) findViewById(R.id.activity_detail_pager);
				
		backIcon.setOnClickListener(this);
		
		Intent data = getIntent();
		// The id is read even when "from_home" is false, and -1 is used when the extra is absent.
		boolean fromHome = data.getBooleanExtra("from_home", false);
		int dataFromHome = data.getIntExtra("data_from_home", -1);
		if(fromHome){
			requestVoteDetail(dataFromHome);
		}else{
			activityModel = SkiApplication.getInstance().activityState.getCurrentActivity();
			initTabs();
		}
		
		
	}
	
	ActivityModel activityModel;
	
	/**
	 * Never returns null: before a model is set it hands back a new empty ActivityModel, so
	 * callers read blank fields instead of failing.
	 */
	public ActivityModel getActivityModel(){
		return activityModel == null? new ActivityModel():activityModel;
	}
	
	

	
	/**
	 * Must run after activityModel is set. The pages are created here and attached through
	 * VotePagerAdapter together with pageListener, and the vote tab starts selected to match page
	 * 0.
	 */
	final void initTabs(){
		voteTab.setOnClickListener(this);
		descTab.setOnClickListener(this);
		winTab.setOnClickListener(this);
		
		
		voteFragment = new ActivityVoteFragment();
		descFragment = new ActivityDescFragment();
		winFragment = new ActivityWinFragment();
		
		fragments = new ArrayList<Fragment>();
		fragments.add(voteFragment);
		fragments.add(descFragment);
		fragments.add(winFragment);

		voteTab.setSelected(true);
		new VotePagerAdapter(fragments, detailPager, getSupportFragmentManager()).
			setPageListener(pageListener);
		
	}

	/**
	 * 页面滑动后同步标签选中状态
	 */
	Handler handler = new Handler(){
        // Runs for each page change, so it also closes the progress dialog. It clears all three
        // labels before selecting one, so exactly one stays selected.
        public void handleMessage(android.os.Message msg) {
        	dismissProgress();
        	currentTab = msg.what;
        	resetTabSelection();
            switch (msg.what) {
            case TAB_VOTE:
            	voteTab.setSelected(true);
            	break;
            case TAB_DESC:
            	descTab.setSelected(true);
            	break;
            case TAB_WIN:
            	winTab.setSelected(true);
            	break;
            }

        }
    };
    
    /**
     * 点击标签时切换页面
     */
    Handler tabHandler = new Handler(){
        // Moves the pager and then selects the label directly. The page change also reaches
        // handler through pageListener, which selects the same label again.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case TAB_VOTE:
            	detailPager.setCurrentItem(0);
            	resetTabSelection();
            	voteTab.setSelected(true);
            	break;
            case TAB_DESC:
            	detailPager.setCurrentItem(1);
            	resetTabSelection();
            	descTab.setSelected(true);
            	break;
            case TAB_WIN:
            	detailPager.setCurrentItem(2);
            	resetTabSelection();
            	winTab.setSelected(true);
            	break;
            }

        }
    };
	
    final void resetTabSelection(){
    	voteTab.setSelected(false);
    	descTab.setSelected(false);
    	winTab.setSelected(false);
    }

    /**
	 * 投票活动详情请求回调
	 */
	private ResponseCallback<String> voteDetailCallback = new ResponseCallback<String>(){
		@Override
		public void onPre() {
			showProgress();
		}

		@Override
		public void onSuccess(String response) {
			// An error response has already shown its message in checkResponse, so nothing more is
			// done and no pages are built.
			if(checkResponse(response)){
				// The answer carries the activity's list fields (voteObject, startTime, intro...)
				// beside "data", so the tabs read the same fields as from the activity list.
				activityModel = new Gson().fromJson(response, ActivityModel.class);
				try {
					JSONObject jobj = new JSONObject(response);
					// getJSONObject throws when "data" is missing, which lands in the catch below
					// with a parse error toast and no pages.
					JSONObject data  = jobj.getJSONObject("data");
					activityModel.setId(data.optInt("id"));
					activityModel.setName(data.optString("name"));
					activityModel.setPlace(data.optString("place"));
					activityModel.setAddress(data.optString("address"));
					activityModel.setWebSite(data.optString("webSite"));
					activityModel.setOperator(data.optString("operator"));
					activityModel.setPhone(data.optString("phone"));
					// Any positive "hasVote" counts as true. A missing value reads as 0, which
					// gives false.
					activityModel.setHasVote(data.optInt("hasVote") > 0);
					activityModel.setBeginTime(data.optLong("beginTime"));
					activityModel.setEndTime(data.optLong("endTime"));
					activityModel.setVoteBgn(data.optLong("voteBgn"));
					activityModel.setVoteEnd(data.optLong("voteEnd"));
					activityModel.setDetail(data.optString("detail"));
					
					ArrayList<PlanModel> plans = new ArrayList<PlanModel>();
					JSONArray jPlans = data.optJSONArray("plans");
					// A missing "plans" array gives an empty plan list rather than null.
					for (int i = 0; jPlans != null && i < jPlans.length(); i++) {
						JSONObject jplan = jPlans.optJSONObject(i);
						PlanModel plan = new PlanModel();
						plan.setId(jplan.optInt("id"));
						plan.setVoteID(jplan.optInt("voteID"));
						plan.setUserID(jplan.optString("userID"));
						plan.setName(jplan.optString("name"));
						plan.setItemID(jplan.optString("itemID"));
						plan.setDetail(jplan.optString("detail"));
						plan.setActVoteCount(jplan.optInt("actVoteCount"));
						plan.setVoteCount(jplan.optInt("voteCount"));
						// A plan's single "pic" becomes its cover, and its "images" array becomes
						// the separate picture list, one PicModel for each string.
						plan.setPic(new PicModel(jplan.optString("pic")));
						ArrayList<PicModel> pics = new ArrayList<PicModel>();
						JSONArray jpics = jplan.optJSONArray("images");
						for (int j = 0;jpics != null && j<jpics.length(); j++) {
							pics.add(new PicModel(jpics.optString(j)));
						}
						plan.setPics(pics);
						plans.add(plan);
					}
					activityModel.setPlans(plans);
					
					// The pages are built only after every field has been filled, so the fragments
					// see the complete model.
					initTabs();
				} catch (JSONException e) {
					e.printStackTrace();
					// On failure activityModel keeps the Gson-parsed values but the tabs are never
					// created.
					showToast(R.string.parse_error);
				}
			}
		}

		@Override
		public void onFailure(String response) {
			showToast(R.string.connection_error);
		}

		@Override
		public void onFinish() {
			// Runs after success or failure, so the dialog shown in requestVoteDetail is closed
			// either way.
			dismissProgress();
		}
		
	};
	
	/**
	 * Without a network only a toast is shown and initTabs is never reached, so the pager stays
	 * empty.
	 */
	private void requestVoteDetail(int id){
		if(!CommonUtil.isNetworkAvailable(this)){
			showToast(R.string.network_error);
		}else{
			showProgress();
			Map<String,String> param = new HashMap<String, String>();
			// The id is sent as text, so a missing extra becomes "-1".
			param.put("voteID", id+"");
			param.put("userID", UserPrefs.getUserId(this));
			ApiClient.getString("voteDetail",param,voteDetailCallback);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_vote:
			tabHandler.sendEmptyMessage(TAB_VOTE);
			break;
		case R.id.activity_desc:
			tabHandler.sendEmptyMessage(TAB_DESC);
			break;
		case R.id.activity_win:
			tabHandler.sendEmptyMessage(TAB_WIN);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			// Result code 154 lets the caller tell a home request apart from a plain back, which
			// finishes without setting a result.
			setResult(154);
			finish();
			break;
		}
		
	}
	
	VotePagerAdapter.VotePageChangeListener pageListener = new VotePagerAdapter.VotePageChangeListener(){

		@Override
		public void onPageSelected(int position) {
			// Positions 0 to 2 map to tab codes 1 to 3. Any other position is ignored.
			switch (position) {
			case 0:
				handler.sendEmptyMessage(TAB_VOTE);
				break;
			case 1:
				handler.sendEmptyMessage(TAB_DESC);
				break;
			case 2:
				handler.sendEmptyMessage(TAB_WIN);
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
	};
	
}
