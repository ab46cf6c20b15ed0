/*
 * Browses coaches one at a time. loadCoaches requests a page of coaches filtered by the city,
 * level and site in SkiApplication.recordInfo, or by a stored token that replaces those filters
 * once, and hands the reply to CoachResponseCallback. showCoach then displays the coach at
 * coachPosition in coachList: avatar, name, site, price, level and a pager of shared photos or
 * videos. Each coach's comments load page by page into a pull-to-refresh list inside a sliding-up
 * panel, through requestComments and parseComments, and submitComment posts new ones. The lists
 * and comment adapter are created in onActivityCreated, so none of the loading or display methods
 * may run before it.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.listener.ToggleListener;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.model.CoachModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.ui.act.CoachAct;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
import com.quatatra.ski.ui.act.VideoAct;
import com.quatatra.ski.ui.adapter.CoachCommentAdapter;
import com.quatatra.ski.ui.adapter.ImagePagerAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.AutoScrollViewPager;
import com.quatatra.ski.view.CircleImageView;
import com.quatatra.ski.view.SwipeView;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;
import com.quatatra.ski.view.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

//coach info
public class CoachFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2{

	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_COACH = 2;
	private View rootView;
	SlidingUpPanelLayout slidingPanel;
	private LinearLayout detailLayout;
	
	private ImageView titleMenuImg;
	private ImageView filtrateImg;
	private TextView titleTv;
	private TextView orderTv;
	private CircleImageView avatarImg;
	private TextView accountNameTv;
	private TextView addressTv;
	private TextView priceTv;
	private TextView appraiseCountTv;
	private TextView levelTv;
	private AutoScrollViewPager productPager;

	private ImageView snapshotImg;
	private ImageView coverImg;
	
	private List<View> pageViews;
	MainAct mainAct;

	SwipeView contentSwipeView;
	
	//for comment
	private int commentPage = 1;
	/**
	 * Comment paging is 1-based, and commentPage grows by one per load-more. Pull-up assumes
	 * another page exists only when commentList holds commentPage times this many entries.
	 */
	private int commentPageSize = 30;
	TextView commentCountTv;
	/**
	 * When true, parseComments appends the received page; when false, it replaces the list.
	 */
	private boolean isLoadingMore = false;
	PullToRefreshListView commentListView;
	CoachCommentAdapter commentAdapter;
	List<CoachCommentModel> commentList;
	CoachModel coach;
	List<CoachModel>coachList;
	/**
	 * Index into coachList of the coach on screen; a fresh load resets it to 0.
	 */
	int coachPosition = 0;
	
	/**
	 * requestComments sets this and showCoach clears it. requestPage and requestPageSize page the
	 * coach list request, not the comments.
	 */
	boolean isLoading = false;
	int requestPage = 1;
	int requestPageSize = 30;
	EditText commentInput;
	private TextView commentBtn;
	
	private ToggleListener swipeListener = new CoachNavListener(this);

	int coachIndex;

	Handler coachListHandler = new CoachResponseHandler(this);
	
	/**
	 * Does nothing when the position is past the end, so with three coaches position 3 returns
	 * before anything changes. Otherwise the old comments are cleared first, then the header and
	 * pager are rebuilt and comment paging restarts at page 1.
	 */
	final void showCoach(){
		isLoading = false;
		if(coachList.size() == 0 || coachPosition > coachList.size()-1 ){
			return;
		}
		clearComments();
		coach = coachList.get(coachPosition);
		if(coach == null)
			return;
		buildPagerViews();
		isLoadingMore = false;
		commentPage = 1;
		ImageDisplayer.getInstance().display(avatarImg,coach.getHeadImg(), R.drawable.small_defualt);
		accountNameTv.setText(coach.getName());
		// A coach without a site shows an empty address.
		addressTv.setText(coach.getSite() != null ? coach.getSite().getName() : "");
		priceTv.setText("￥" + coach.getPriceHour() + "/小时");
		showCommentSummary();
		// Levels 1 to 3 each map to a fixed label; any other number leaves the previous text in
		// place.
		switch (Integer.parseInt(coach.getSportLevel())) {
		case 1:
			levelTv.setText("初级");
			break;
		case 2:
			levelTv.setText("中级");
			break;
		case 3:
			levelTv.setText("高级");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows good over total, so 12 and 15 give 12/15. The coach comment count goes inside the link
	 * text and is left empty when null.
	 */
	final void showCommentSummary(){
		appraiseCountTv.setText(coach.getGoodComment() + "/" + coach.getTotalComment());
		commentCountTv.setText("查看 " + (coach.getCoachComment() == null ? "" : coach.getCoachComment()) + " 评论");
	}
	
	private void clearComments(){
		// Needs commentList and commentAdapter, which exist only after onActivityCreated.
		commentList.clear();
		commentAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means only MainAct can host this fragment; any other activity throws
		// ClassCastException here.
		mainAct = (MainAct) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header views are looked up here so they exist before onActivityCreated and showCoach
		// use them.
		View view = inflater.inflate(R.layout.coach_fragment, null);
		rootView = view;
		contentSwipeView = (SwipeView) rootView.findViewById(R.id.content_layout);
		commentCountTv = (TextView) rootView.findViewById(R.id.coacch_comment_count);
		commentCountTv.setSelected(false);
		titleMenuImg = (ImageView) view.findViewById(R.id.coach_title_menu);
		filtrateImg = (ImageView) view.findViewById(R.id.coach_title_filtrate);
		// The filter icon is shown on this screen; its click opens the other side menu through
		// toggleMenu(false).
		filtrateImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) view.findViewById(R.id.coach_title_tv);
		orderTv = (TextView) view.findViewById(R.id.product_order);
		avatarImg = (CircleImageView) view.findViewById(R.id.product_account_img);
		accountNameTv = (TextView) view.findViewById(R.id.product_account_name);
		addressTv = (TextView) view.findViewById(R.id.product_detail_address);
		priceTv = (TextView) view.findViewById(R.id.product_detail_price);
		appraiseCountTv = (TextView) view.findViewById(R.id.product_detail_appraise_count);
		levelTv = (TextView) view.findViewById(R.id.product_detail_level);
		commentInput = (EditText) view.findViewById(R.id.comment_input_et);
		commentBtn = (TextView) view.findViewById(R.id.comment_bt);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers the swipe area with MainAct's sliding menu as an ignored view, so drags there
		// reach the swipe view rather than the menu.
		mainAct.getSlidingMenu().addIgnoredView(contentSwipeView);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The panel starts collapsed and hidden; showNoDataIfEmpty keeps it hidden when no coach
		// is on screen.
		slidingPanel = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
		slidingPanel.setPanelSlideListener(panelSlideListener );
		slidingPanel.collapsePanel();
		isLoading = false;
		slidingPanel.setVisibility(View.GONE);
		productPager = (AutoScrollViewPager) rootView.findViewById(R.id.product_detail_pager);
        // The pager height is set to the number CommonUtil.getContentWidth returns, so its height
        // matches that width.
        productPager.getLayoutParams().height = CommonUtil.getContentWidth(mainAct);
		setupPager();
		setupClickListeners();
		commentListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        commentListView.setOnRefreshListener(this);
        // Both lists must exist before loadCoaches, which clears coachList, and before showCoach,
        // which clears commentList through clearComments.
        commentList = new ArrayList<CoachCommentModel>();
        coachList = new ArrayList<CoachModel>();
        commentAdapter = new CoachCommentAdapter(mainAct, commentList);
        commentListView.setAdapter(commentAdapter);
		contentSwipeView.setSwipeListener(swipeListener);
		coach = null;
		// The first load is a fresh one: page 1, position 0.
		loadCoaches(mainAct,false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		slidingPanel.collapsePanel();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With loadMore false the list restarts at page 1, position 0. With loadMore true the current
	 * list and page are kept. The panel collapses even when the request is then skipped for lack of
	 * network.
	 */
	public void loadCoaches(Context context,boolean loadMore){
		if(slidingPanel.isPanelExpanded()){
			slidingPanel.collapsePanel();
		}
		if(!CommonUtil.isNetworkAvailable(context)){
			showToastRes(R.string.network_error);
			return;
		}
		if(!loadMore){
			coachList.clear();
			requestPage = 1;
			coachPosition = 0;
			coach = null;
		}
		showProgress();
		HashMap<String,String>datas = new HashMap<String, String>();
		// Null filters are sent as empty strings.
		datas.put("cityID", SkiApplication.recordInfo.getCityId() == null ? "" : SkiApplication.recordInfo.getCityId());
		datas.put("coachLevel", SkiApplication.recordInfo.getCoachLevel() == null ? "" : SkiApplication.recordInfo.getCoachLevel());
		datas.put("siteID", SkiApplication.recordInfo.getSiteId() == null ? "" : SkiApplication.recordInfo.getSiteId());
		datas.put("page", String.valueOf(requestPage));
		datas.put("count", String.valueOf(requestPageSize));
		// A stored token is parsed into a new parameter map that replaces all three filters. It is
		// cleared at once so only this request uses it, and page and count are put back so they
		// are always sent.
		if(SkiApplication.getInstance().getToken() != null){
			datas = CommonUtil.jsonToMap(SkiApplication.getInstance().getToken());
			SkiApplication.getInstance().setToken(null);
			datas.put("page", String.valueOf(requestPage));
			datas.put("count", String.valueOf(requestPageSize));
		}
		ApiClient.getString("coachList", datas, new CoachResponseCallback(this));
		
	}

	private void setupPager() {
		// Slides advance every 3000 ms and wrap from the last page back to the first.
		productPager.setInterval(3000);
		productPager.setCurrentItem(0);
		productPager.startAutoScroll();
		productPager.setCycle(true);
	}

	private void setupClickListeners() {
		titleMenuImg.setOnClickListener(this);
		filtrateImg.setOnClickListener(this);
		orderTv.setOnClickListener(this);
		rootView.findViewById(R.id.left_menu_top_ll).setOnClickListener(this);
		commentBtn.setOnClickListener(this);
	}

	private SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new CoachPanelSlideListener(this);

	public boolean isPanelExpanded(){
		return slidingPanel.isPanelExpanded();
	}
	
	public void collapsePanel(){
		slidingPanel.collapsePanel();
	}

	/**
	 * Acts only when no coach is on screen. A failed lookup, for example before the view exists,
	 * is printed, and the panel is hidden either way.
	 */
	final void showNoDataIfEmpty(){
		if(coach == null){
			try{
				getView().findViewById(R.id.coach_no_data_tv).setVisibility(View.VISIBLE); 
			}catch(Exception e){
				e.printStackTrace();
			}
			slidingPanel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_title_menu:
			mainAct.toggleMenu(true);
			break;
		case R.id.coach_title_filtrate:
			mainAct.toggleMenu(false);
			break;
		case R.id.comment_bt:
			if(coach != null)
				submitComment();
			break;
		// Ordering needs a coach. CoachAct opens with coach_type 2 and the coach under code 90,
		// while tapping a snapshot opens it with coach_type 1.
		case R.id.product_order:
			if(coach == null)
				return;
			Intent intent = new Intent(getActivity(),CoachAct.class);
			intent.putExtra("coach_type", 2);
			if(coach != null){
				intent.putExtra("data", coach);
				startActivityForResult(intent,90);
			}
			break;
		case R.id.snapshot_img:
			Intent intentDescribe = new Intent(getActivity(),CoachAct.class);
			intentDescribe.putExtra("coach_type", 1);
			if(coach != null){
				intentDescribe.putExtra("data", coach);
				startActivityForResult(intentDescribe,90);
			}
			break;
		// The play button's tag holds the media URL set in buildPagerViews.
		case R.id.play_img:
			Intent videoIntent = new Intent(getActivity(),VideoAct.class);
			String url = v.getTag().toString();
			if(url != null)
				videoIntent.putExtra("url", url);
			startActivity(videoIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void resetState() {
		super.resetState();
		// Returns the swipe view to its resting position, but only once the view exists.
		if(contentSwipeView != null)
			contentSwipeView.animateBack();
	}
	
	/**
	 * The adapter is removed first, so a coach with no share or no media shows an empty pager
	 * instead of the previous coach's pages. Each media entry gets one inflated page. For video
	 * the cover is the thumbnail and the play button carries the URL; for photos the URL itself is
	 * shown and the play button is hidden.
	 */
	private void buildPagerViews(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		pageViews = new ArrayList<View>();
		productPager.setAdapter(null);
		if(coach.getShare() == null){
			return;
		}
		List<PicModel> urls = coach.getShare().getMediaUrls();
		if(urls == null || urls.size() == 0)
			return;
		boolean isVideo = coach.getShare().getMediaType() != null && coach.getShare().getMediaType().equals("video");
		View view = null;
		ImageView img, playImg;
		for(int i = 0; i < urls.size(); i++){
			view = inflater.inflate(R.layout.video, null);
			img = (ImageView) view.findViewById(R.id.snapshot_img);
			playImg = (ImageView) view.findViewById(R.id.play_img);
			img.setOnClickListener(this);
			if(isVideo){
				playImg.setVisibility(View.VISIBLE);
				playImg.setTag(urls.get(i).getUrl());
				playImg.setOnClickListener(this);
				ImageDisplayer.getInstance().displayImage(img, urls.get(i).getCover(), R.drawable.big_defualt);
			}
			else{
				playImg.setVisibility(View.GONE);
				ImageDisplayer.getInstance().displayImage(img,  urls.get(i).getUrl(), R.drawable.big_defualt);
			}
			pageViews.add(view);
		}
		productPager.setAdapter(new ImagePagerAdapter(pageViews));
		productPager.startAutoScroll();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Offline, the page counters are left untouched; otherwise comments restart at page 1 and
		// replace the list.
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			refreshHandler.sendEmptyMessage(99);
			return;
		}
		isLoadingMore = false;
		commentPage = 1;
		requestComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			refreshHandler.sendEmptyMessage(99);
			return;
		}
		// More pages are assumed only when every page so far came back full. On page 1 with size
		// 30, 30 comments load page 2, while 25 comments end with the no-more toast.
		if(commentList.size() < commentPage * commentPageSize){
			showToastRes(R.string.no_more);
			refreshHandler.sendEmptyMessage(99);
		}
		else{
			isLoadingMore = true;
			commentPage++;
			requestComments();
		}
	}
	
	final void requestComments(){
		// The flag is set before the coach check, so with no coach it stays true and no request
		// goes out. The reply goes to CoachInfoCallback.
		isLoading = true;
		if(coach == null)
			return;
		HashMap<String, String>params = new HashMap<String, String>();
		params.put("coachID", ""+coach.getId());
		params.put("page", ""+commentPage);
		params.put("count", ""+commentPageSize);
		ApiClient.getString("coachCommentList", params, new CoachInfoCallback(this));
	}
	
	/**
	 * Only a reply with a list key changes anything. The list is replaced on refresh and appended
	 * to on load-more, and exceptions from parsing are caught and ignored.
	 */
	void parseComments(String data){
		try{
			JSONObject json = new JSONObject(data);
			if(json.has("list")){
				if(!isLoadingMore){
					commentList.clear();
				}
				List<CoachCommentModel> tempList = new Gson().fromJson(json.optString("list"), new CoachCommentListToken(this).getType());
				if(tempList != null){
					commentList.addAll(tempList);
				}
				commentAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			
		}
	}
	
	Handler refreshHandler = new CoachCommentHandler(this);

	
	private void submitComment() {
		if(!CommonUtil.isNetworkAvailable(mainAct)){
			showToastRes(R.string.network_error);
			return;
		}
		// The emptiness check trims the input, but the untrimmed text is what gets sent.
		if(TextUtils.isEmpty(commentInput.getText().toString().trim())){
			showToastRes(R.string.comment_input_null);
			return;
		}
		showProgress();
		HashMap<String, String>params = new HashMap<String, String>();
		params.put("userID", UserPrefs.getUserId(mainAct));
		// coachID is added only when a coach is on screen. The reply goes to
		// CoachCommentPostCallback.
		if(coach != null)
			params.put("coachID", ""+coach.getId());
		params.put("comment", commentInput.getText().toString());
		ApiClient.getString("commentCoach", params, new CoachCommentPostCallback(this));
		
	}
	
	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		// Back first collapses an expanded panel and consumes the key; otherwise BaseFragment
		// decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && isPanelExpanded()) {
			collapsePanel();
			return true;
		}
		else
			return super.handleKey(keyCode, event);
	}
	
}
