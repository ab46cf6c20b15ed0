/*
 * Runs the main vote screen inside MainAct. It loads a paged vote list into the application-wide
 * ActivityState, shows the current vote (name, status image and vote objects) on a swipeable card,
 * and offers a sliding-up panel with that vote's paged comments and a field to post one. loadVotes
 * resets or extends the shared state and hands the response to ActivityListCallback, while
 * showCurrentActivity reads the state's current index and rebuilds the detail views. Comment
 * paging is kept in commentPage and loadingMore, which decide whether parseCommentList replaces or
 * appends. The back key collapses an expanded panel before the host handles it.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.listener.ToggleListener;
import com.quatatra.ski.logic.ActivityState;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
import com.quatatra.ski.ui.adapter.CoachCommentAdapter;
import com.quatatra.ski.ui.adapter.VoteObjectAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.SwipeView;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;
import com.quatatra.ski.view.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	/** button menu键 **/
	private ImageView menuButton;
	
	/**button 筛选*/
	private ImageView filterButton;
	
	private TextView titleText;
	
	MainAct mainActivity;
	
	private View rootView;
	
	private TextView detailTitle;
	private TextView detailBottom;
	private ListView voteObjectList;
	private VoteObjectAdapter voteObjectAdapter;
	private ImageView statusImage;
	PullToRefreshListView commentListView;
	EditText commentInput;
	private TextView commentButton;
	List<CoachCommentModel> comments;
	CoachCommentAdapter commentAdapter;
	/**
	 * Comment paging: commentPage is the next page to request, and pageSize is the size used to
	 * tell whether a full page came back.
	 */
	private int commentPage=1;
	private int pageSize=30;
	private boolean loadingMore=false;
	/**
	 * Vote-list paging. count is also sent as the comment page size, so it must stay equal to
	 * pageSize or the "no more" check in onPullUpToRefresh goes out of step.
	 */
	int page=1;
	int count=30;
	
	boolean commentsLoading=false;
	
	/**
	 * Taken from the application singleton, so the vote list, the current index and the current
	 * vote are shared beyond this fragment.
	 */
	ActivityState activityManager = SkiApplication.getInstance().activityState;
	
	private SlidingUpPanelLayout slidingPanel;
	
	SwipeView swipeView;
	TextView commentCount;
	
	Handler activityListHandler = new ActivityListHandler(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainAct) activity;
	}
	
	
	/**
	 * This field is created when the fragment is constructed, so it already exists when
	 * bindListeners hands it to the swipe view.
	 */
	private ToggleListener swipeListener = new ActivityPageListener(this);
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the root is also kept for the lookups in initViews.
		rootView = inflater.inflate(R.layout.activity_fragment,null);
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the card with the sliding menu on every resume. This relies on initViews
		// having run in onActivityCreated, which comes before onResume.
		mainActivity.getSlidingMenu().addIgnoredView(swipeView);
		if(activityManager.getCurrentActivity()!=null && voteObjectAdapter!=null){
			voteObjectAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// Clearing the current vote before the first load keeps the notify in onResume from firing
		// until a vote is shown.
		activityManager.setCurrentActivity(null);
		loadVotes(false);
	}
	
	/**
	 * All views must be found before bindListeners runs, and the comment list must exist before
	 * its adapter is built.
	 */
	private void initViews(){
		swipeView = (SwipeView)rootView.findViewById(R.id.content_layout);
		commentCount = (TextView) rootView.findViewById(R.id.activity_main_comment_count);
		commentCount.setSelected(false);
		menuButton = (ImageView)rootView.findViewById(R.id.coach_title_menu);
		filterButton = (ImageView)rootView.findViewById(R.id.coach_title_filtrate);
		filterButton.setVisibility(View.GONE);
		titleText = (TextView)rootView.findViewById(R.id.coach_title_tv);
		titleText.setText(R.string.activity_title);
		detailBottom = (TextView)rootView.findViewById(R.id.activity_main_detail_bottom);
		detailTitle = (TextView)rootView.findViewById(R.id.activity_main_detail_title);
		voteObjectList = (ListView)rootView.findViewById(R.id.activity_main_list);
		statusImage = (ImageView)rootView.findViewById(R.id.activity_main_detail_status_img);
		slidingPanel = (SlidingUpPanelLayout)rootView.findViewById(R.id.activity_main_slidingview);
		commentInput = (EditText)rootView.findViewById(R.id.comment_input_et);
		commentButton = (TextView)rootView.findViewById(R.id.comment_bt);
		bindListeners();
		comments = new ArrayList<CoachCommentModel>();
		commentsLoading=false;
		commentAdapter = new CoachCommentAdapter(mainActivity,comments);
		commentListView = (PullToRefreshListView)rootView.findViewById(R.id.activity_main_comment_list);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnRefreshListener(this);
	}
	
	@Override 
	public void onStart() {
		super.onStart();
		slidingPanel.collapsePanel();
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1557 is the request code returned from detail screens; a successful result sends MainAct
		// back to its default page.
		if(requestCode==1557 && resultCode==Activity.RESULT_OK && getActivity()!=null){
			((MainAct) getActivity()).showDefaultPage();
		}
	}
	
	private void bindListeners(){
		menuButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		slidingPanel.setPanelSlideListener(panelListener);
		commentButton.setOnClickListener(this);
		swipeView.setClickable(true);
		swipeView.setSwipeListener(swipeListener);
		swipeView.setOnClickListener(new ActivityEntryListener(this));
	}
	
	
	/**
	 * Created at construction like swipeListener, so it is ready when bindListeners registers it.
	 */
	private SlidingUpPanelLayout.PanelSlideListener panelListener = new PanelStateListener(this);

	
	/**
	 * A fresh load clears the shared votes and resets the page and index. With loadMore true, the
	 * page field is sent as it stands, so a caller wanting the next page must advance it first.
	 */
	public void loadVotes(boolean loadMore){
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			return;
		}
		
		if(!loadMore){
			activityManager.clearActivities();
			page=1;
			activityManager.setCurrentIndex(0);
		}
		
		showProgress();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", UserPrefs.getUserId(mainActivity));
		param.put("page", String.valueOf(page));
		param.put("count", String.valueOf(count));
		// A Home condition (type-2 vote row) adds its keys to this one load.
		if(SkiApplication.getInstance().getToken() != null){
			// The token's JSON keys are merged last and win over userID, page or count if they
			// share a name. The token is then cleared so it applies to one load only.
			param.putAll(CommonUtil.jsonToMap(SkiApplication.getInstance().getToken()));
			SkiApplication.getInstance().setToken(null);
		}
		ApiClient.getString("voteList", param, new ActivityListCallback(this));
	}

	
	public boolean isCommentPanelExpanded(){
		return slidingPanel.isPanelExpanded();
	}
	
	public void collapseCommentPanel(){
		slidingPanel.collapsePanel();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.coach_title_menu:
			mainActivity.toggleMenu(true);
			break;
		case R.id.comment_bt:
			if(activityManager.getCurrentActivity()!=null)
				submitComment();
		}
	}
	

	@Override
	public void resetState() {
		super.resetState();
		if(swipeView!=null){
			swipeView.animateBack();
		}
	}
	
	/**
	 * Returns without any change when there are no votes or the index is past the end; for
	 * example, 3 votes with index 3 fails the check 3 > 2.
	 */
	final void showCurrentActivity(){
		if(activityManager.getActivities().size()==0 || activityManager.getCurrentIndex()>activityManager.getActivities().size()-1)
			return;
		
		// Old comments and comment paging are reset before the new vote is shown, so a later
		// comment load starts at page 1 in replace mode.
		clearComments();
		commentsLoading=false;
		
		activityManager.setCurrentActivity(activityManager.getActivities().get(activityManager.getCurrentIndex()));
		if(activityManager.getCurrentActivity()!=null){
			loadingMore=false;
			commentPage=1;
			updateCommentCount();
				// A new adapter is made for each shown vote rather than updating the old one.
				voteObjectAdapter = new VoteObjectAdapter(mainActivity, activityManager.getCurrentActivity());
				voteObjectList.setAdapter(voteObjectAdapter);
				detailTitle.setText(activityManager.getCurrentActivity().getName()!=null?activityManager.getCurrentActivity().getName():"");
				// Statuses 0, 1 and 2 each pick an image; any other value leaves the previous
				// image in place.
				switch(activityManager.getCurrentActivity().getStatus()){
				case 0:
					statusImage.setImageResource(R.drawable.activity_soon);
					break;
				case 1:
					statusImage.setImageResource(R.drawable.activity_ing);
					break;
				case 2:
					statusImage.setImageResource(R.drawable.activity_over);
					break;
				}
		}
	}
	

	final void updateCommentCount(){
		// Requires a current vote; the count comes from the vote model, not from the loaded
		// comments.
		commentCount.setText("查看 "+activityManager.getCurrentActivity().getTotalComment()+" 评论");
	}

	private void clearComments(){
		comments.clear();
		commentAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * commentsLoading is set even when there is no current vote and no request goes out.
	 */
	final void loadComments(){
		commentsLoading=true;
		if(activityManager.getCurrentActivity()!=null){
			Map<String, String> param = new HashMap<String, String>();
			param.put("voteID", activityManager.getCurrentActivity().getId()==null?"":activityManager.getCurrentActivity().getId());
			param.put("page", ""+commentPage);
			param.put("count", ""+count);
			ApiClient.getString("voteCommentList", param, new ActivityCommentListCallback(this));
		}
	}
	
	Handler refreshHandler = new ActivityCommentHandler(this);
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			refreshHandler.sendEmptyMessage(99);
			return;
		}
		loadingMore=false;
		commentPage=1;
		loadComments();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			refreshHandler.sendEmptyMessage(99);
			return;
		}
		// A page shorter than pageSize means the end was reached. For example, 30 comments on page
		// 1 (30 < 30 is false) request page 2, but 45 comments after page 2 (45 < 60) show "no
		// more".
		if(comments.size() < commentPage*pageSize){
			showToastRes(R.string.no_more);
			refreshHandler.sendEmptyMessage(99);
			return;
		}
		loadingMore=true;
		commentPage++;
		loadComments();
	}
	
	/**
	 * Any parse error is swallowed; if the JSON itself is malformed, the constructor throws before
	 * the list is cleared, so the old comments stay.
	 */
	void parseCommentList(String json){
		try {
			JSONObject j = new JSONObject(json);
			if (!loadingMore) {
				comments.clear();
			}
			if (j.has("list")) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass carries the generic List type that Gson needs.
				List<CoachCommentModel> models = gson.fromJson(j.optString("list"),new CoachCommentListTypeToken(this).getType());
				if (models != null) {
					comments.addAll(models);
				}
				commentAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {}
		
	}
	
	
	/**
	 * Whitespace-only input is rejected, but the untrimmed text is what gets sent.
	 */
	private void submitComment(){
		if(!CommonUtil.isNetworkAvailable(mainActivity)){
			showToastRes(R.string.network_error);
			return;
		}
		
		if(TextUtils.isEmpty(commentInput.getText().toString().trim())){
			showToastRes(R.string.comment_input_null);
			return;
		}
		
		showProgress();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", UserPrefs.getUserId(mainActivity));
		if(activityManager.getCurrentActivity()!=null){
			param.put("voteID", activityManager.getCurrentActivity().getId()==null?"":activityManager.getCurrentActivity().getId());
		}
		param.put("comment", commentInput.getText().toString());
		ApiClient.getString("commentVote", param, new ActivityCommentSendCallback(this));
	}
	

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isCommentPanelExpanded()) {
			collapseCommentPanel();
			return true;
		}
		return super.handleKey(keyCode, event);
	}
	
}
