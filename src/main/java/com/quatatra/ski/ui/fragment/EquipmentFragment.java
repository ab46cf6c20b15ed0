/*
 * Shows one piece of equipment at a time from a paged server list, with an auto-scrolling image
 * pager, price and brand details, and a slide-up panel that holds a paged comment list and a
 * comment box. onActivityCreated finds the views, wires the listeners and calls loadEquipments,
 * whose reply goes to EquipmentListResponseCallback. bindEquipment then shows the item at
 * selectedPosition and resets comment paging. Swipes and panel slides go to
 * EquipmentPagingListener and EquipmentPanelSlideListener, and comment pages arrive through
 * EquipmentCommentListCallback into parseComments. A filter condition left in the application
 * token overrides the list query once and is then cleared.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.listener.ToggleListener;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.model.EquipmentModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.ui.act.EquipmentBuyAct;
import com.quatatra.ski.ui.act.EquipmentDetailAct;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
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

public class EquipmentFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private View rootView;
	/**
	 * Set in onAttach; later lifecycle methods and onClick cast nothing further and use it
	 * directly.
	 */
	MainAct mainAct;

	SwipeView swipeView;
	SlidingUpPanelLayout slidingPanel;
	TextView commentCountView;
	private TextView priceView;
	private TextView oldPriceView;
	private AutoScrollViewPager productPager;
	private TextView detailText;
	private TextView brandNameView;
	private TextView brandTypeView;
	private TextView orderButton;
	private ImageView menuButton;
	private ImageView filterButton;
	private ImageView snapshotImage;
	private TextView titleView;
	PullToRefreshListView commentList;
	List<CoachCommentModel> comments;
	CoachCommentAdapter commentAdapter;
	private List<View> pagerViews;
	private int commentPage = 1;
	private int commentPageSize = 30;
	/**
	 * Tells parseComments whether to append a comment page (pull-up) or replace the list.
	 */
	private boolean loadingMore = false;
	int currentIndex;
	List<EquipmentModel> equipments;
	/**
	 * Index into equipments that bindEquipment shows; a fresh load resets it to 0.
	 */
	int selectedPosition = 0;
	/**
	 * Null until bindEquipment finds an item. onClick, submitComment, loadComments and
	 * showNoDataIfEmpty test it before use.
	 */
	EquipmentModel selectedEquipment;

	// 每页记录数
	int equipmentPage = 1;
	/**
	 * Sent as count for equipment pages and also by loadComments for comment pages.
	 */
	int equipmentPageSize = 30;
	/**
	 * Set by loadComments and cleared by onActivityCreated and bindEquipment.
	 */
	boolean loadingComments = false;
	EditText commentInput;
	private TextView commentButton;

	Handler handler = new EquipmentListMessageHandler(this);
	private ToggleListener swipeListener = new EquipmentPagingListener(this);
	private SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new EquipmentPanelSlideListener(
			this);

	/**
	 * The comment pull handlers send message 99 here when they skip a request.
	 */
	Handler commentHandler = new EquipmentCommentMessageHandler(this);
	private static final int OPTION_1 = 1;
	private static final int OPTION_2 = 2;
	private static final int OPTION_3 = 3;
	private static final int OPTION_4 = 4;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainAct = (MainAct) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.equipment_fragment, null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume. It registers the swipe view as ignored, so the sliding menu
		// does not start a drag from touches inside it.
		mainAct.getSlidingMenu().addIgnoredView(swipeView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// Cleared so that showNoDataIfEmpty reports no data until a reply binds an item.
		selectedEquipment = null;
		loadingComments = false;
		loadEquipments(false);
	}

	private void initViews() {
		swipeView = (SwipeView) rootView.findViewById(R.id.equipment_swipeview);
		commentCountView = (TextView) rootView
				.findViewById(R.id.equipment_comment_count);
		commentCountView.setSelected(false);
		menuButton = (ImageView) rootView.findViewById(R.id.coach_title_menu);
		filterButton = (ImageView) rootView
				.findViewById(R.id.coach_title_filtrate);
		filterButton.setVisibility(View.VISIBLE);

		titleView = (TextView) rootView.findViewById(R.id.coach_title_tv);
		titleView.setText(R.string.left_equipment);
		productPager = (AutoScrollViewPager) rootView
				.findViewById(R.id.product_detail_pager);
		// The pager is made as tall as the content width from CommonUtil.
		productPager.getLayoutParams().height = CommonUtil
				.getContentWidth(mainAct);
		slidingPanel = (SlidingUpPanelLayout) rootView
				.findViewById(R.id.equipment_slidingview);
		// The panel starts hidden, and showNoDataIfEmpty hides it again when nothing is selected.
		slidingPanel.setVisibility(View.GONE);
		snapshotImage = (ImageView) rootView.findViewById(R.id.snapshot_img);
		detailText = (TextView) rootView.findViewById(R.id.equipment_detail_tv);
		brandNameView = (TextView) rootView
				.findViewById(R.id.equipment_brand_name);
		brandTypeView = (TextView) rootView
				.findViewById(R.id.equipment_brand_type);
		priceView = (TextView) rootView.findViewById(R.id.ticket_price);
		oldPriceView = (TextView) rootView
				.findViewById(R.id.ticket_old_price);
		orderButton = (TextView) rootView.findViewById(R.id.equipment_order);
		commentInput = (EditText) rootView.findViewById(R.id.comment_input_et);
		commentButton = (TextView) rootView.findViewById(R.id.comment_bt);
		bindListeners();
		setupPager();
		comments = new ArrayList<CoachCommentModel>();
		equipments = new ArrayList<EquipmentModel>();
		commentAdapter = new CoachCommentAdapter(mainAct, comments);
		commentList = (PullToRefreshListView) rootView
				.findViewById(R.id.equipment_comment_list);
		commentList.setAdapter(commentAdapter);
		commentList.setOnRefreshListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The panel is collapsed on every start, so a return from another screen never leaves it
		// open.
		slidingPanel.collapsePanel();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1557 is the request code that onClick uses for the buy and detail screens. On RESULT_OK
		// the main activity goes to its default page, provided the fragment is still attached.
		if (requestCode == 1557
				&& resultCode == Activity.RESULT_OK) {
			if (getActivity() != null)
				((MainAct) getActivity()).showDefaultPage();
		}
	}

	private void bindListeners() {
		menuButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		slidingPanel.setPanelSlideListener(panelSlideListener);
		commentButton.setOnClickListener(this);

		swipeView.setSwipeListener(swipeListener);
		orderButton.setOnClickListener(this);
	}

	private void setupPager() {
		// Scrolls every 2000 ms, wraps around at the end and pauses on touch; direction 0 is
		// passed as is.
		productPager.setInterval(2000);
		productPager.setDirection(0);
		productPager.setCycle(true);
		productPager.setStopScrollWhenTouch(true);
	}

	/**
	 * When append is false this is a fresh load: the list is cleared, the page resets to 1 and
	 * the first item is selected. When it is true, the list and page number are kept as they are.
	 */
	public void loadEquipments(boolean append) {
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			showToastRes(R.string.network_error);
			return;
		}
		// Only a fresh load clears the list; an appending call keeps equipments and equipmentPage
		// as the caller left them.
		if (!append) {
			equipments.clear();
			equipmentPage = 1;
			selectedPosition = 0;
		}
		showProgress();
		Map<String, String> params = new HashMap<String, String>();

		// Type and brand come from the shared record info held on the application.
		params.put("type", SkiApplication.recordInfo.getType());
		params.put("brandID", SkiApplication.recordInfo.getBrandId());
		params.put("page", String.valueOf(equipmentPage));
		params.put("count", String.valueOf(equipmentPageSize));
		// A pending token holds a JSON filter. It replaces every param built above, including type
		// and brand, and is set to null so it applies to this one request. Page and count are then
		// put back.
		if (SkiApplication.getInstance().getToken() != null) {
			params = CommonUtil.jsonToMap(SkiApplication.getInstance()
					.getToken());
			SkiApplication.getInstance().setToken(null);
			params.put("page", "" + equipmentPage);
			params.put("count", "" + equipmentPageSize);
		}
		ApiClient.getString("equipmentList", params,
				new EquipmentListResponseCallback(this));
	}

	/**
	 * This must be called only while the view exists, because it looks up the no-data text through
	 * getView.
	 */
	final void showNoDataIfEmpty() {
		if (selectedEquipment == null) {
			getView().findViewById(R.id.no_data_tv).setVisibility(View.VISIBLE);
			slidingPanel.setVisibility(View.GONE);
		}

	}

	/**
	 * 下页价格栏是否在打开状态
	 */
	public boolean isPanelExpanded() {
		return slidingPanel.isPanelExpanded();
	}

	/**
	 * 收起下页选取的价格栏
	 */
	public void collapsePanel() {
		slidingPanel.collapsePanel();
	}

	@Override
	public void onClick(View v) {
		// The menu and filter buttons both call toggleMenu, one passing true and the other false.
		switch (v.getId()) {
		case R.id.coach_title_menu:
			mainAct.toggleMenu(true);
			break;
		case R.id.coach_title_filtrate:
			mainAct.toggleMenu(false);
			break;
		case R.id.comment_bt:
			if (selectedEquipment != null) {
				submitComment();
			}
			break;
		case R.id.equipment_order:
			Intent intent = new Intent(getActivity(), EquipmentBuyAct.class);
			if (selectedEquipment != null) {
				intent.putExtra("data", selectedEquipment);
				// Without a selected equipment the intent is built but never started.
				startActivityForResult(intent, 1557);
			}
			break;
		case R.id.snapshot_img:
			if (selectedEquipment != null) {
				Intent detailIntent = new Intent(getActivity(),
						EquipmentDetailAct.class);
				if (selectedEquipment != null) {
					detailIntent.putExtra("data", selectedEquipment);
				}
				startActivityForResult(detailIntent, 1557);
			}
			break;
		}
	}

	@Override
	public void resetState() {
		super.resetState();
		// The null check covers a call made before initViews has run.
		if (swipeView != null) {
			swipeView.animateBack();
		}
	}

	/**
	 * 绑定商品数据
	 */
	final void bindEquipment() {
		// Returns early when the list is empty or the position is past its end, for example
		// position 3 with 3 items. selectedEquipment then keeps its previous value.
		if (equipments.size() == 0 || selectedPosition > equipments.size() - 1)
			return;
		loadingComments = false;
		// Old comments are cleared before the new item is shown, so the list never mixes two
		// items' comments.
		clearComments();
		selectedEquipment = equipments.get(selectedPosition);
		if (selectedEquipment == null)
			return;
		buildAttrViews();
		loadingMore = false;
		commentPage = 1;
		detailText.setText(selectedEquipment.getName());
		// A null price shows only the currency sign.
		priceView.setText("¥"
				+ (selectedEquipment.getCurrentPrice() == null ? ""
						: selectedEquipment.getCurrentPrice()));
		oldPriceView.setText("¥"
				+ (selectedEquipment.getOriginalPrice() == null ? ""
						: selectedEquipment.getOriginalPrice()));
		// setFlags replaces all paint flags, so anti-aliasing is passed again together with the
		// strike-through for the old price.
		oldPriceView.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		bindCommentCount();
		brandNameView.setText(selectedEquipment.getBrand() == null ? ""
				: selectedEquipment.getBrand());
		brandTypeView.setText(selectedEquipment.getTypeName() == null ? ""
				: selectedEquipment.getTypeName());

	}

	/**
	 * 绑定商品评论数
	 */
	final void bindCommentCount() {
		// A null total leaves an empty gap between the two words.
		commentCountView.setText("查看 "
				+ (selectedEquipment.getTotalComment() == null ? ""
						: selectedEquipment.getTotalComment()) + " 评论");
	}

	private void clearComments() {
		comments.clear();
		commentAdapter.notifyDataSetChanged();

	}

	/**
	 * 生成商品属性图片和视图
	 */
	private void buildAttrViews() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The old adapter is dropped first, so an item without pictures shows an empty pager
		// instead of the previous item's images.
		productPager.setAdapter((PagerAdapter) null);
		pagerViews = new ArrayList<View>();
		if (selectedEquipment.getPics() == null) {
			return;
		}
		List<PicModel> pics = selectedEquipment.getPics();

		if (pics == null || pics.size() == 0)
			return;

		for (int i = 0; i < pics.size(); i++) {
			View v = inflater.inflate(R.layout.video, null);
			ImageView img = (ImageView) v.findViewById(R.id.snapshot_img);
			// Each image opens the detail screen through the snapshot_img case in onClick.
			img.setOnClickListener(this);
			ImageDisplayer.getInstance().displayImage(img, pics.get(i).getUrl(),
					R.drawable.big_defualt);
			pagerViews.add(v);
		}

		ImagePagerAdapter viewPagerAdapter = new ImagePagerAdapter(pagerViews);
		productPager.setAdapter(viewPagerAdapter);
		productPager.startAutoScroll();
	}

	/**
	 * 获取商品评论列表
	 */
	final void loadComments() {
		// The flag is set even when no equipment is selected and nothing is sent.
		loadingComments = true;
		if (selectedEquipment != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(
					"equipmentID",
					selectedEquipment.getId() == null ? "" : selectedEquipment
							.getId());
			params.put("page", "" + commentPage);
			params.put("count", "" + equipmentPageSize);
			ApiClient.getString("equipmentCommentList", params,
					new EquipmentCommentListCallback(this));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			showToastRes(R.string.network_error);
			commentHandler.sendEmptyMessage(99);
			return;
		}
		loadingMore = false;
		commentPage = 1;
		loadComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			showToastRes(R.string.network_error);
			commentHandler.sendEmptyMessage(99);
			return;
		}
		// Same short-page test as for equipment. For example, on commentPage 1 with 30 per page,
		// 20 comments is less than 30, so there are no more comments to fetch.
		if (comments.size() < commentPage * commentPageSize) {
			showToastRes(R.string.no_more);
			commentHandler.sendEmptyMessage(99);
			return;
		}
		loadingMore = true;
		commentPage++;
		loadComments();
	}

	void parseComments(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// A pull-down or a first load drops the old comments; a pull-up appends the new page
			// after them.
			if (!loadingMore) {
				comments.clear();
			}
			if (json.has("list")) {
				List<CoachCommentModel> data = new Gson().fromJson(
						json.optString("list"),
						new EquipmentCommentTypeToken(this).getType());
				if (data != null) {
					comments.addAll(data);
				}
			}
			commentAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	private void submitComment() {
		if (!CommonUtil.isNetworkAvailable(mainAct)) {
			showToastRes(R.string.network_error);
			return;
		}
		// Input that is only whitespace is rejected, but the untrimmed text is what gets sent
		// below.
		if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
			showToastRes(R.string.comment_input_null);
			return;
		}
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", UserPrefs.getUserId(mainAct));
		if (selectedEquipment != null) {
			params.put("equipmentID", "" + selectedEquipment.getId());
		}
		params.put("comment", commentInput.getText().toString());
		ApiClient.getString("commentEquipment", params,
				new EquipmentSendCommentCallback(this));
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first collapses an open price panel and reports the key as handled; otherwise
		// BaseFragment decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && isPanelExpanded()) {
			collapsePanel();
			handled = true;
		} else {
			handled = super.handleKey(keyCode, event);
		}
		return handled;
	}
}
