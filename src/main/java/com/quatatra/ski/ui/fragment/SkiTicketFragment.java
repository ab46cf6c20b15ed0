/*
 * Shows ski tickets one at a time. loadTickets posts the filter from SkiApplication.recordInfo to
 * "newTicketList", and showTicket renders tickets at ticketPosition into the image pager and text
 * views. Swipes on the SwipeView go to TicketPagingListener, and a sliding-up panel holds the
 * shown ticket's comments. Those comments are fetched page by page from "ticketCommentList" and
 * parsed by parseComments into the list behind CoachCommentAdapter. submitComment posts to
 * "commentTicket". Ordering or tapping an image opens an activity with request code 1557, and an
 * OK result sends MainAct back to its default page.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.listener.ToggleListener;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.model.TicketModel;
import com.quatatra.ski.model.TicketSiteModel;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
import com.quatatra.ski.ui.act.TicketBuyAct;
import com.quatatra.ski.ui.act.TicketDetailAct;
import com.quatatra.ski.ui.adapter.CoachCommentAdapter;
import com.quatatra.ski.ui.adapter.ImagePagerAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.AutoScrollViewPager;
import com.quatatra.ski.view.SwipeView;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;
import com.quatatra.ski.view.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 滑雪门票页面
 */
public class SkiTicketFragment extends BaseFragment implements 
	View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	protected ImageView menuButton;
	protected TextView titleView;

	/** 顶部滚动图片栏 */
	protected AutoScrollViewPager imagePager;

	int unusedIndex;
	PullToRefreshListView commentList;
	EditText commentInput;
			
	private TextView commentButton;
	
	private List<View> imageViews;
	/**
	 * This holds all tickets fetched so far across pages; ticketPosition indexes it.
	 */
	protected List<TicketModel> tickets;
	
	/**
	 * This stays null until showTicket picks a ticket, and it gates commenting, ordering and
	 * showNoData.
	 */
	protected TicketModel selectedTicket;
	//保存评论内容
	protected List<CoachCommentModel> comments;
	
	protected CoachCommentAdapter commentAdapter;
	
	protected View rootView;
	protected MainAct mainActivity;
	
	protected SlidingUpPanelLayout slidingPanel;
	protected SwipeView swipeView;
	protected TextView commentCountView;
	protected TextView priceView;
	protected TextView oldPriceView;
	protected TextView orderButton;
	protected TextView nameView;
	protected TextView addressView;
	protected TextView phoneView;
	protected TextView trackView; // 难度
	protected TextView appraiseCountView;
	
	protected ImageView filterButton;

	/**
	 * This is reset to 0, with ticketPage reset to 1, whenever loadTickets runs without append.
	 */
	protected int ticketPosition = 0; //当前门票的索引号，在整个查询出来的list中
	protected int ticketPage = 1; //查询门票时的页码
	protected int ticketPageSize = 30; // 每页数量
	/**
	 * Comment paging restarts at 1 for each ticket shown and on each pull-down.
	 */
	private int commentPage = 1;// 请求的页码
	private int commentPageSize = 30; // 每页数量
	/**
	 * parseComments reads this flag: true appends the new page, false replaces the current
	 * comments.
	 */
	protected boolean loadingMoreComments = false; // 是否正在加载更多

	/**
	 * loadComments sets this to true, and showTicket sets it back to false when a new ticket is
	 * shown.
	 */
	boolean loadingComments = false; //正在加载评论

	private ToggleListener swipeListener = new TicketPagingListener(this);
		
	private SlidingUpPanelLayout.PanelSlideListener panelListener = 
			new SlidingPanelListener(this); //滑动面板监听器
		    
	
	/**
	 * 获取实例对象
	 */
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		mainActivity = (MainAct) act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ski_ticket_fragment, null);
		// The flag is reset each time a new view is inflated.
		loadingMoreComments = false;
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Adding the swipe view as an ignored view keeps its horizontal drags from opening the
		// sliding menu.
		mainActivity.getSlidingMenu().addIgnoredView(swipeView);
	}
	
	/**
	 * 重置状态
	 */
	@Override
	public void resetState() {
		super.resetState();
		if (swipeView != null) {
			// swipeView is null until initViews runs; otherwise the card animates back to its
			// resting place.
			swipeView.animateBack();
		}
	}
	
	/**
	 * 初始化视图数据
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		titleView.setText(R.string.ticket_name);
		// Both lists must exist before the adapter below and before loadTickets, which clears
		// tickets on a fresh load.
		tickets = new ArrayList<TicketModel>();
		comments = new ArrayList<CoachCommentModel>();
		
		commentAdapter = new CoachCommentAdapter(mainActivity, comments);
		commentList.setAdapter(commentAdapter);
		
		selectedTicket = null;
		loadingComments = false;
		
		// The first load is a fresh one, starting at page 1 and position 0.
		loadTickets(mainActivity, false);
	}
	
	/**
	 * 初始化页面视图
	 */
	private void initViews() {
		swipeView = (SwipeView) rootView.findViewById(R.id.ski_ticket_swipeview);
		commentCountView = (TextView) rootView.findViewById(R.id.ski_ticket_comment_count);
		commentCountView.setSelected(false);
		
		menuButton = (ImageView) rootView.findViewById(R.id.coach_title_menu);
		filterButton = (ImageView) rootView.findViewById(R.id.coach_title_filtrate);
		filterButton.setVisibility(View.VISIBLE);
		titleView = (TextView) rootView.findViewById(R.id.coach_title_tv);
		orderButton = (TextView) rootView.findViewById(R.id.ski_ticket_order);
		
		nameView = (TextView) rootView.findViewById(R.id.ski_ticket_name);
		addressView = (TextView) rootView.findViewById(R.id.ski_ticket_detail_address);
		phoneView = (TextView) rootView.findViewById(R.id.ski_ticket_detail_phone);
		trackView = (TextView) rootView.findViewById(R.id.ski_ticket_detail_track);
		appraiseCountView = (TextView) rootView.findViewById(R.id.ski_ticket_detail_appraise_count);
		
		priceView = (TextView) rootView.findViewById(R.id.ticket_price);
		oldPriceView = (TextView) rootView.findViewById(R.id.ticket_old_price);
		
		commentInput = (EditText) rootView.findViewById(R.id.comment_input_et);
		commentButton = (TextView) rootView.findViewById(R.id.comment_bt);
		
		slidingPanel = (SlidingUpPanelLayout) rootView.findViewById(R.id.ski_ticket_slidingview);
		// The panel stays hidden until a ticket can be shown.
		slidingPanel.setVisibility(View.GONE);
		
		imagePager = (AutoScrollViewPager) rootView.findViewById(R.id.product_detail_pager);
		
		ViewGroup.LayoutParams imagePagerLayoutParams = imagePager.getLayoutParams();
		// Setting the height to the content width makes the pager square; for example, a content
		// width of 1080 px gives a height of 1080 px.
		imagePagerLayoutParams.height = CommonUtil.getContentWidth(mainActivity);
		
		// bindListeners uses only views found above it; commentList is looked up afterwards and
		// gets its own refresh listener.
		bindListeners();
		
		commentList = (PullToRefreshListView) rootView.findViewById(R.id.ski_ticket_comment_list);
		commentList.setOnRefreshListener(this);
	}
	

	@Override
	public void onStart() {
		super.onStart();
		//开启页面时就关闭
		slidingPanel.collapsePanel();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1557 is the request code for both the buy screen and the detail screen.
		if(requestCode == 1557) {
			// The activity check avoids acting on a detached fragment.
			if(resultCode == Activity.RESULT_OK && getActivity() != null) {
				((MainAct)getActivity()).showDefaultPage();
			}
		}
	}
	
	private void bindListeners() {
		menuButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		slidingPanel.setPanelSlideListener( panelListener );
		
		orderButton.setOnClickListener(this);
		swipeView.setSwipeListener( swipeListener );	
		
		//评论按钮点击事件
		commentButton.setOnClickListener(this);
	}
	
	public boolean isPanelExpanded() {
		return slidingPanel.isPanelExpanded();
	}
	
	public void collapsePanel() {
		slidingPanel.collapsePanel();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coach_title_menu:
				mainActivity.toggleMenu(true);
				break;
			case R.id.coach_title_filtrate:
				mainActivity.toggleMenu(false);
				break;
			case R.id.comment_bt:
				if(selectedTicket != null)
					submitComment();
				break;
			case R.id.ski_ticket_order: {
				if(selectedTicket != null){
					Intent intent = new Intent(getActivity(), TicketBuyAct.class);
					if(selectedTicket != null)
						intent.putExtra("data", selectedTicket);
					startActivityForResult(intent, 1557);
				}
				break;
			} 
			// Each pager image registered this fragment as its click listener in loadImages, so
			// its id arrives here.
			case R.id.snapshot_img:
			{
				Intent intent = new Intent(getActivity(), TicketDetailAct.class);
				if(selectedTicket != null) {
					intent.putExtra("data", selectedTicket);
					startActivityForResult(intent, 1557);
				}
				break;
			}
		}
	}

	
	/**
	 * 获取滑雪门票列表
	 * @param context
	 * @param append 是否需要追加，否则清空原来数据
	 */
	public void loadTickets(Context context, boolean append){
		// Offline, only a toast appears: no progress is shown and the lists are untouched.
		if(!CommonUtil.isNetworkAvailable(mainActivity)){
			showToastRes(R.string.network_error);
			return;
		} 
		
		// A fresh load empties the tickets and starts at page 1, position 0; appending keeps them
		// and sends the current ticketPage.
		if(!append){
			tickets.clear();
			ticketPage = 1;
			ticketPosition = 0;
		} 
		
		showProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityID", SkiApplication.recordInfo.getCityId());
		map.put("siteID", SkiApplication.recordInfo.getSiteId());
		map.put("dateType", SkiApplication.recordInfo.getDateType());
		map.put("page", String.valueOf(ticketPage));
		map.put("count", String.valueOf(ticketPageSize));
		// As in the news list, a stored token replaces all the filter parameters for one request,
		// and then page and count are put back.
		if(SkiApplication.getInstance().getToken() != null){
			map= CommonUtil.jsonToMap(SkiApplication.getInstance().getToken());
			SkiApplication.getInstance().setToken(null);
			map.put("page", "" + ticketPage);
			map.put("count", "" + ticketPageSize);
		}
		
		ApiClient.postString("newTicketList", map, new TicketListCallback(this));
	}
	
	/** 显示没有数据 */
	final void showNoData(){
		// If a ticket is already shown it stays on screen; only when none is shown does the panel
		// give way to the no-data text.
		if(selectedTicket == null) {
			getView().findViewById(R.id.no_data_tv).setVisibility(View.VISIBLE);
			slidingPanel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示当前号码的滑雪门票信息
	 */
	protected void showTicket() {
		// An empty list or a position past the end leaves the current display unchanged. For
		// example, 5 tickets with position 5 returns here.
		if(tickets.size() == 0 || ticketPosition > tickets.size() - 1)
			return;
		
		// The previous ticket's comments are cleared before the next ticket is filled in.
		loadingComments = false;
		clearComments();
		
		selectedTicket = tickets.get(ticketPosition);
		if(selectedTicket != null) {
			loadImages();
			loadingMoreComments = false;
			// The new ticket's comments start again from page 1.
			commentPage = 1;
			
			// A missing price shows just the "¥" sign.
			priceView.setText("¥" + (selectedTicket.getCurrentPrice() == null ? "" : selectedTicket.getCurrentPrice()));
			oldPriceView.setText("¥" + (selectedTicket.getOriginalPrice() == null ? "" : selectedTicket.getOriginalPrice()));
			// setFlags replaces all paint flags, so anti-aliasing is set again next to the
			// strike-through.
			oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
			
			showCommentCount();
			
			String type = selectedTicket.getType() == null ? "" : selectedTicket.getType();
			String address = selectedTicket.getSite() == null || selectedTicket.getSite().getName() == null ? 
					"" : selectedTicket.getSite().getName();
			// The site name and ticket type go on two lines, and either becomes empty when
			// missing.
			nameView.setText(address + "\n" +  type);
			
			TicketSiteModel site = selectedTicket.getSite();
			if(site != null) {
				// The site's city id is turned into a display name through CommonUtil.
				String name = CommonUtil.getCityName(site.getCityID(), mainActivity);
				addressView.setText(name);
				phoneView.setText(site.getPhone() == null ? "" : site.getPhone());
				trackView.setText(site.getSkiTrackLevelName() == null ? "" : site.getSkiTrackLevelName());
			}
		}
	}
	
	/**
	 * 显示评论数量
	 */
	final void showCommentCount(){
		// For example, a total of "12" reads "查看 12 评论". The method needs selectedTicket to be
		// non-null.
		commentCountView.setText("查看 " + (selectedTicket.getTotalComment() == null ? 
				"" : selectedTicket.getTotalComment()) + " 评论");
		appraiseCountView.setText(selectedTicket.getTotalComment() == null ? "" : selectedTicket.getTotalComment());
	}
	
	/**
	 * 清除评论
	 */
	private void clearComments() {
		comments.clear();
		commentAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示页面图片列表
	 */
	private void loadImages() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The old adapter is detached first, so a ticket without images does not keep showing the
		// previous ticket's pictures.
		imagePager.setAdapter((PagerAdapter) null);
		imageViews = new ArrayList<View>();

		if(selectedTicket.getSite() == null || selectedTicket.getSite().getMediaUrls() == null)
			return;
		
		List<PicModel> mediaUrls = selectedTicket.getSite().getMediaUrls();

		// 图片
		View layout = null;
		ImageView imgItem = null;

		if (mediaUrls != null && mediaUrls.size() != 0) {
			for (int i = 0; i < mediaUrls.size(); i++) {
				layout = inflater.inflate(R.layout.video, null);
				imgItem = (ImageView) layout.findViewById(R.id.snapshot_img);
				// Each image routes its click to onClick through the snapshot_img id.
				imgItem.setOnClickListener(this);
				
				ImageDisplayer.getInstance().displayImage(imgItem, mediaUrls.get(i).getUrl(), R.drawable.big_defualt);
				
				imageViews.add(layout);
			}
			imagePager.setAdapter(new ImagePagerAdapter(imageViews));
			// Auto-scroll starts only when at least one image was added.
			imagePager.startAutoScroll();
		}
	}	

	/**
	 * 获取评论列表
	 */
	final void loadComments() {
		loadingComments = true;
		if(selectedTicket != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ticketID", selectedTicket.getId() == null ? "" : selectedTicket.getId());
			map.put("page", commentPage + "");
			// The count sent is ticketPageSize, which, like commentPageSize, is 30.
			map.put("count", ticketPageSize + "");
			ApiClient.postString("ticketCommentList", map, new TicketCommentListCallback(this));
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			// With no request sent, the code is sent to commentHandler at once.
			commentHandler.sendEmptyMessage(Handler_loadComplete);
		} else {
			loadingMoreComments = false;
			commentPage = 1;
			loadComments();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			commentHandler.sendEmptyMessage(Handler_loadComplete);
		} else if(comments.size() < commentPage * commentPageSize) {
			showToastRes(R.string.no_more);
			commentHandler.sendEmptyMessage(Handler_loadComplete);
		} else {
			loadingMoreComments = true;
			commentPage++;
			loadComments();
		}
	}

	/**
	 * 解析评论数据，同时刷新界面
	 * @param result 评论数据
	 */
	void parseComments(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if(object.has("list")){
				// A body without "list" leaves the existing comments untouched.
				if(!loadingMoreComments) {
					comments.clear();
				}
				
				List<CoachCommentModel> list = new Gson().fromJson(object.optString("list"), new TypeToken<List<CoachCommentModel>>(){}.getType());
				if(list != null){
					comments.addAll(list);
				}
				commentAdapter.notifyDataSetChanged();
			}
		} catch(Exception e){}
	}
	
	/**
	 * This is the code sent to commentHandler when a pull ends without a request.
	 */
	protected static final int Handler_loadComplete = 99;
	protected static final int TAB_ONE = 1;
	protected static final int TAB_TWO = 2; 
	protected static final int TAB_THREE = 3; 
	protected static final int TAB_FOUR = 4;

	/** 获取门票列表的消息处理器 */
	Handler handler = new TicketListHandler(this);
		
	/** 获取门票评论列表的消息处理器 */
	Handler commentHandler = new TicketCommentHandler(this);
		
	
	/**
	 * 发送评论
	 */
	private void submitComment() {
		if(!CommonUtil.isNetworkAvailable(mainActivity)) {
			showToastRes(R.string.network_error);
			return ;
		}
		// The trimmed text only decides whether anything was entered; the request at the end sends
		// the untrimmed input.
		String comment = commentInput.getText().toString().trim();
		if(TextUtils.isEmpty(comment)){
			showToastRes(R.string.comment_input_null);
			return;
		}
			
		showProgress();
		
		Map<String, String> map = new HashMap<String, String>();
		// The user id comes from UserPrefs.
		map.put("userID", UserPrefs.getUserId(mainActivity));
		if(selectedTicket != null)
			map.put("ticketID", selectedTicket.getId());
		map.put("comment", commentInput.getText().toString());
		ApiClient.postString("commentTicket", map, new CommentSendCallback(this));
	}
		
		
	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		// Back collapses an expanded panel and consumes the key; otherwise BaseFragment handles
		// it.
		if(keyCode == KeyEvent.KEYCODE_BACK && isPanelExpanded()) {
			//按返回键关闭滑雪门票信息面板
			collapsePanel();
			return true;
		} 
		
		return super.handleKey(keyCode, event);
	}
}
