/*
 * Shows the group courses (teams) for the recorded city one at a time on a swipe card, with an
 * auto-scrolling picture pager, price and counts, and a sliding panel holding that team's paged
 * comments. Team pages are requested from groupCourseList; parseTeams appends a reply to teams and
 * binds the entry at teamIndex. Comments come from groupCourseCommentList and are applied by
 * parseComments, and new comments are sent to commentGroupCourse. The order of calls matters:
 * onAttach must set mainAct, and onActivityCreated must build the views and lists before the first
 * loadTeams.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.listener.ToggleListener;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.model.TeamModel;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
import com.quatatra.ski.ui.act.TeamDetailAct;
import com.quatatra.ski.ui.act.TeamOrderAct;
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

import org.json.JSONObject;

public class TeamFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	
	protected static final int LOAD_ERROR = 4;
	protected static final int LOAD_FIRST = 1;
	protected static final int LOAD_MORE = 2;
	protected static final int LOAD_REFRESH = 3;
	PullToRefreshListView commentListView;
	EditText commentInput;
	private TextView commentButton;
	private List<View> picViews;
	protected List<TeamModel> teams;
	protected TeamModel currentTeam;
	protected List<CoachCommentModel> comments;
	protected CoachCommentAdapter commentAdapter;
	protected View rootView;
	protected MainAct mainAct;
	protected SlidingUpPanelLayout slidingPanel;
	protected ImageView snapshotImage;
	protected ImageView playImage;
	protected SwipeView swipeView;
	protected TextView nameText;
	protected TextView addressText;
	protected TextView studentCountText;
	protected TextView coachCountText;
	protected TextView commentCountText;
	protected TextView priceText;
	protected TextView buyButton;
	protected ImageView menuButton;
	protected ImageView filterButton;
	protected TextView titleText;
	/**
	 * Index into teams of the team on the card; bindTeam ignores values past the end.
	 */
	protected int teamIndex = 0;
	/**
	 * 1-based page of the team list last requested; parseTeams steps it back when an appended page
	 * brings nothing.
	 */
	protected int pageIndex = 1;
	protected int pageSize = 30;
	/**
	 * 1-based comment page; together with commentPageSize it decides whether pull-up may ask for
	 * more.
	 */
	private int commentPage = 1;
	private int commentPageSize = 30;
	/**
	 * True when the next comment reply should be appended to comments rather than replace them.
	 */
	boolean loadMore = false;
	/**
	 * Copied from loadTeams' append flag, so parseTeams knows whether to roll pageIndex back.
	 */
	boolean loadMoreTeams = false;
	/**
	 * Set whenever a comment request is attempted and cleared when a new team is bound.
	 */
	boolean commentsRequested = false;
	private ToggleListener swipeListener;
	private AutoScrollViewPager picPager;
	private SlidingUpPanelLayout.PanelSlideListener panelListener;
	int loadingCount;
	Handler loadHandler;
	Handler messageHandler;

	/**
	 * Listeners and handlers are built here so that bindListeners can attach them as soon as the
	 * views exist.
	 */
	public TeamFragment() {
		this.swipeListener = new TeamPagingListener(this);
		this.panelListener = new TeamPanelSlideListener(this);
		this.loadHandler = new TeamListHandler(this);
		this.messageHandler = new CommentHandler(this);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.mainAct = (MainAct) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup,
			final Bundle bundle) {
		// Inflated without a parent; the returned view is kept in rootView for every later
		// findViewById.
		this.rootView = layoutInflater.inflate(R.layout.team_fragment, null);
		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the sliding menu from taking horizontal swipes that start on the team card.
		this.mainAct.getSlidingMenu().addIgnoredView(this.swipeView);
	}

	@Override
	public void onActivityCreated(final Bundle bundle) {
		super.onActivityCreated(bundle);
		this.initViews();
		// The lists and adapter are created after the views but before loadTeams, which clears
		// teams and later appends to it.
		this.teams = new ArrayList<TeamModel>();
		this.comments = new ArrayList<CoachCommentModel>();
		this.commentAdapter = new CoachCommentAdapter(this.mainAct, this.comments);
		this.commentListView.setAdapter(this.commentAdapter);
		this.loadMore = false;
		this.commentsRequested = false;
		this.currentTeam = null;
		// false starts from page 1 with the first team.
		this.loadTeams(this.mainAct, false);
	}

	private void initViews() {
		this.swipeView = (SwipeView) this.rootView.findViewById(R.id.ski_ticket_swipeview);
		this.commentCountText = (TextView) this.rootView.findViewById(R.id.team_comment_count);
		this.commentCountText.setSelected(false);
		this.menuButton = (ImageView) this.rootView.findViewById(R.id.coach_title_menu);
		this.filterButton = (ImageView) this.rootView.findViewById(R.id.coach_title_filtrate);
		// This screen has no filter.
		this.filterButton.setVisibility(View.GONE);
		this.titleText = (TextView) this.rootView.findViewById(R.id.coach_title_tv);
		this.buyButton = (TextView) this.rootView.findViewById(R.id.team_buy);
		this.slidingPanel = (SlidingUpPanelLayout) this.rootView.findViewById(R.id.team_slidingview);
		this.snapshotImage = (ImageView) this.rootView.findViewById(R.id.snapshot_img);
		this.playImage = (ImageView) this.rootView.findViewById(R.id.play_img);
		this.nameText = (TextView) this.rootView.findViewById(R.id.team_name);
		this.addressText = (TextView) this.rootView.findViewById(R.id.team_address);
		this.studentCountText = (TextView) this.rootView.findViewById(R.id.team_count);
		this.coachCountText = (TextView) this.rootView.findViewById(R.id.team_coach_count);
		this.picPager = (AutoScrollViewPager) this.rootView.findViewById(R.id.product_detail_pager);
		// The pager height is set to getContentWidth's value, so the pager is as tall as that
		// width.
		this.picPager.getLayoutParams().height = CommonUtil.getContentWidth(this.mainAct);
		this.commentInput = (EditText) this.rootView.findViewById(R.id.comment_input_et);
		this.commentButton = (TextView) this.rootView.findViewById(R.id.comment_bt);
		this.priceText = (TextView) this.rootView.findViewById(R.id.ticket_price);
		// Runs before commentListView is looked up; it does not touch that view.
		this.bindListeners();
		this.commentListView = (PullToRefreshListView) this.rootView.findViewById(R.id.team_comment_list);
		this.commentListView.setOnRefreshListener(this);
		this.titleText.setText(R.string.left_team);
		// The panel stays hidden until a non-empty team page arrives.
		this.slidingPanel.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start shows the comment panel collapsed.
		this.slidingPanel.collapsePanel();
	}

	private void bindListeners() {
		this.menuButton.setOnClickListener(this);
		this.filterButton.setOnClickListener(this);
		this.slidingPanel.setPanelSlideListener(this.panelListener);
		this.buyButton.setOnClickListener(this);
		this.swipeView.setSwipeListener(this.swipeListener);
		this.commentButton.setOnClickListener(this);
	}

	public boolean isPanelExpanded() {
		return this.slidingPanel.isPanelExpanded();
	}

	public void collapsePanel() {
		this.slidingPanel.collapsePanel();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.coach_title_menu:
			this.mainAct.toggleMenu(true);
			break;
		case R.id.coach_title_filtrate:
			this.mainAct.toggleMenu(false);
			break;
		case R.id.comment_bt:
			// Posting a comment needs a bound team.
			if (this.currentTeam != null) {
				this.submitComment();
				break;
			}
			break;
		case R.id.team_buy:
			if (this.currentTeam != null) {
				final Intent intent = new Intent(this.getActivity(),
						TeamOrderAct.class);
				intent.putExtra("data", this.currentTeam);
				this.startActivityForResult(intent, 1557);
			}
			break;
		// The pager images get this fragment as their click listener in bindPictures, so tapping
		// any picture opens the detail screen.
		case R.id.snapshot_img:
			if (this.currentTeam != null) {
				final Intent detailIntent = new Intent(this.getActivity(),
						TeamDetailAct.class);
				detailIntent.putExtra("data", this.currentTeam);
				this.startActivityForResult(detailIntent, 1557);
			}
			break;

		}
	}

	@Override
	public void resetState() {
		super.resetState();
		// swipeView is null until initViews has run.
		if (this.swipeView != null) {
			this.swipeView.animateBack();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the order or detail screen started with code 1557 succeeds, the host returns to its
		// default page.
		if (requestCode == 1557 && resultCode == Activity.RESULT_OK && this.getActivity() != null) {
			((MainAct) this.getActivity()).showDefaultPage();
		}
	}

	/**
	 * append true appends the next page; false clears the list and restarts at page 1 with the first
	 * team. Without a network connection nothing changes and no progress is shown.
	 */
	public void loadTeams(final Context context, final boolean append) {
		// The network check comes before any state change, so a failed attempt keeps the current
		// list, page and position.
		if (!CommonUtil.isNetworkAvailable(this.mainAct)) {
			this.showToastRes(R.string.network_error);
			return;
		}
		// A fresh load clears the list and starts again at page 1 with the first team.
		if (!append) {
			this.teams.clear();
			this.pageIndex = 1;
			this.teamIndex = 0;
		}
		this.loadMoreTeams = append;
		// Progress is shown only once the request is really going to be sent.
		this.showProgress();
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cityID", SkiApplication.recordInfo.getCityId());
		hashMap.put("page", String.valueOf(this.pageIndex));
		hashMap.put("count", String.valueOf(this.pageSize));
		ApiClient.getString("groupCourseList", hashMap, new TeamListCallback(this));
	}

	/**
	 * checkResponse gates the body. A non-empty list is appended and the team at teamIndex is
	 * bound. After an appended request, every other outcome rolls pageIndex back so the same page
	 * is asked for next time. It then shows the empty state and the filter_null toast.
	 */
	void parseTeams(final String response) {
		if (this.checkResponse(response)) {
			try {
				final JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has("list")) {
					final Gson gson = new Gson();
					final List<TeamModel> list = gson.fromJson(jsonObject.optString("list"),
							new TeamListTypeToken(this).getType());
					if (list != null && list.size() > 0) {
						this.getView().findViewById(R.id.no_data_tv).setVisibility(View.GONE);
						this.slidingPanel.setVisibility(View.VISIBLE);
						this.teams.addAll(list);
						this.bindTeam();
						this.swipeView.finishSwipe();
						return;
					}
					// An empty appended page undoes the page step, for example from 3 back to 2.
					if (this.loadMoreTeams) {
						--this.pageIndex;
					}
					this.showEmptyState();
					this.showToastRes(R.string.filter_null);
					return;
				}
				this.showEmptyState();
				this.showToastRes(R.string.filter_null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (this.loadMoreTeams) {
			--this.pageIndex;
		}
		this.showEmptyState();
		this.showToastRes(R.string.filter_null);
	}

	/**
	 * The no-data label replaces the panel only when no team has been shown yet; otherwise the
	 * current team stays on screen.
	 */
	private void showEmptyState() {
		if (this.currentTeam == null) {
			this.getView().findViewById(R.id.no_data_tv).setVisibility(View.VISIBLE);
			this.slidingPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns without change when teamIndex is past the end, so the previous team stays bound.
	 * Binding a team clears the old team's comments and resets comment paging, so the panel starts
	 * again at page 1.
	 */
	protected void bindTeam() {
		if (this.teams.size() == 0 || this.teamIndex > this.teams.size() - 1) {
			return;
		}
		this.clearComments();
		this.commentsRequested = false;
		this.currentTeam = this.teams.get(this.teamIndex);
		// Gson turns a JSON null entry into null; then currentTeam is left null and the fields
		// keep their old text.
		if (this.currentTeam == null) {
			return;
		}
		this.bindPictures();
		this.loadMore = false;
		this.commentPage = 1;
		this.priceText.setText(new StringBuilder().append("\u00a5")
				.append((this.currentTeam.getWeekdayPrice() == null) ? "" : this.currentTeam.getWeekdayPrice()).toString());
		// Null fields show as empty text; the counts carry a fixed suffix.
		this.studentCountText
				.setText((this.currentTeam.getStudentNum() == null) ? "" : (this.currentTeam.getStudentNum() + "\u4eba"));
		this.coachCountText.setText((this.currentTeam.getCoachNum() == null) ? "" : (this.currentTeam.getCoachNum() + "\u6559\u7ec3"));
		this.nameText.setText((this.currentTeam.getName() == null) ? "" : this.currentTeam.getName());
		this.addressText.setText(CommonUtil.getCityName(this.currentTeam.getCityID(), this.getActivity()));
		this.bindCommentCount();
	}

	/**
	 * A null total shows as an empty number between the fixed words.
	 */
	final void bindCommentCount() {
		this.commentCountText.setText(new StringBuilder().append("\u67e5\u770b ")
						.append((this.currentTeam.getTotalComment() == null) ? "" : this.currentTeam.getTotalComment()).append(" \u8bc4\u8bba")
						.toString());
	}

	private void clearComments() {
		this.comments.clear();
		this.commentAdapter.notifyDataSetChanged();
	}

	private void bindPictures() {
		final LayoutInflater inflater = LayoutInflater.from(this.getActivity());
		// The old adapter is dropped first, so a team without pictures shows an empty pager rather
		// than the previous team's images.
		this.picPager.setAdapter((PagerAdapter) null);
		this.picViews = new ArrayList<View>();
		if (this.currentTeam.getPics() != null) {
			final List<PicModel> pics = this.currentTeam.getPics();
			if (pics == null || pics.size() == 0) {
				return;
			}
			for (int i = 0; i < pics.size(); ++i) {
				final View page = inflater.inflate(R.layout.video, null);
				final ImageView imageView = (ImageView) page.findViewById(R.id.snapshot_img);
				imageView.setOnClickListener(this);
				ImageDisplayer.getInstance().displayImage(imageView, pics.get(i).getUrl(), R.drawable.big_defualt);
				this.picViews.add(page);
			}
			// Auto scrolling starts only when at least one picture page was built.
			this.picPager.setAdapter(new ImagePagerAdapter(this.picViews));
			this.picPager.startAutoScroll();
		}
	}

	final void loadComments() {
		// commentsRequested is set even when no team is bound and nothing is sent.
		this.commentsRequested = true;
		if (this.currentTeam != null) {
			final HashMap<String, String> hashMap = new HashMap<String, String>();
			String id;
			// A null team id is sent as an empty string.
			if (this.currentTeam.getId() == null) {
				id = "";
			} else {
				id = this.currentTeam.getId();
			}
			hashMap.put("courseID", id);
			hashMap.put("page", new StringBuilder().append(this.commentPage).toString());
			hashMap.put("count", new StringBuilder().append(this.pageSize).toString());
			ApiClient.getString("groupCourseCommentList", hashMap, new TeamCommentListCallback(this));
		}
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase pullToRefreshBase) {
		// Without a network no request is made; message 99 goes to messageHandler in place of a
		// reply.
		if (!CommonUtil.isNetworkAvailable(this.getActivity())) {
			this.showToastRes(R.string.network_error);
			this.messageHandler.sendEmptyMessage(99);
			return;
		}
		// Pull-down goes back to page 1, and the reply replaces the list.
		this.loadMore = false;
		this.commentPage = 1;
		this.loadComments();
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase pullToRefreshBase) {
		if (!CommonUtil.isNetworkAvailable(this.getActivity())) {
			this.showToastRes(R.string.network_error);
			this.messageHandler.sendEmptyMessage(99);
			return;
		}
		// A short list means the last page was partial. For example, on page 1 with size 30, 25
		// comments stop here, while 30 comments move on to page 2.
		if (this.comments.size() < this.commentPage * this.commentPageSize) {
			this.showToastRes(R.string.no_more);
			this.messageHandler.sendEmptyMessage(99);
			return;
		}
		// The page advances before the request, and loadMore makes parseComments append the reply.
		this.loadMore = true;
		++this.commentPage;
		this.loadComments();
	}

	/**
	 * Replaces the comments unless loadMore is set. A body without a list leaves them cleared or
	 * unchanged to match, and parse errors are ignored.
	 */
	final void parseComments(final String response) {
		try {
			final JSONObject jsonObject = new JSONObject(response);
			if (!this.loadMore) {
				this.comments.clear();
			}
			if (jsonObject.has("list")) {
				final List<CoachCommentModel> list = new Gson().fromJson(jsonObject.optString("list"),
						new CommentListTypeToken(this).getType());
				if (list != null) {
					this.comments.addAll(list);
				}
			}
			this.commentAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
		}
	}

	private void submitComment() {
		if (!CommonUtil.isNetworkAvailable(this.mainAct)) {
			this.showToastRes(R.string.network_error);
			return;
		}
		// Blank or whitespace-only input is rejected, but the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(this.commentInput.getText().toString().trim())) {
			this.showToastRes(R.string.comment_input_null);
			return;
		}
		// Progress is shown only after both checks pass.
		this.showProgress();
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userID", UserPrefs.getUserId(this.mainAct));
		if (this.currentTeam != null) {
			hashMap.put("courseID", new StringBuilder().append(this.currentTeam.getId()).toString());
		}
		hashMap.put("comment", this.commentInput.getText().toString());
		ApiClient.getString("commentGroupCourse", hashMap, new TeamCommentSendCallback(this));
	}

	@Override
	public boolean handleKey(final int keyCode, final KeyEvent event) {
		// Back collapses an expanded panel and is consumed; otherwise the base class handles it.
		if (keyCode != KeyEvent.KEYCODE_BACK || !this.isPanelExpanded()) {
			// The base class handles every key that is not Back and Back while the panel is
			// collapsed.
			return super.handleKey(keyCode, event);
		}
		this.collapsePanel();
		return true;
	}
}
