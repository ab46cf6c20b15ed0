/*
 * Shows a coach's detail screen, using the CoachModel passed in the intent or, if there is none,
 * requesting "coachDetail" from the server and binding the result through CoachLoadCallback.
 * setupCoachViews builds the share and class sections, fills the header and sends the starting tab
 * to tabHandler. The scroll view reports every offset to onScrollChanged, which runs a three-state
 * machine (top, scrolling, pinned) and moves the tab bar with setTranslationY. The bar scrolls
 * away with the content, then drops back in at the top of the viewport as soon as the user scrolls
 * back up. ScrollHandler waits until the offset stops changing after the finger lifts, then
 * animates a half-shown pinned bar fully in or out.
 */
package com.quatatra.ski.ui.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.model.CoachModel;
import com.quatatra.ski.model.SiteModel;
import com.quatatra.ski.ui.fragment.CoachClassSection;
import com.quatatra.ski.ui.fragment.CoachShareListController;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.CryptoUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.CircleImageView;
import com.quatatra.ski.view.ObservableScrollView;

import java.util.HashMap;

/**
 * @Desc 教练详情界面
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class CoachAct extends BaseAct implements View.OnClickListener, ObservableScrollView.ScrollListener {
	
	// Intent extra with the tab to select first; missing means TAB_SHARE.
	public static final String COACH_TYPE_EXTRA = "coach_type";
	
	// Tab ids; these are the values sent as message codes to tabHandler.
	public static final int TAB_SHARE = 1;
	public static final int TAB_CLASS = 2;
	public static final int TAB_APPRAISE = 3;
	
	// States of the tab-bar state machine in onScrollChanged.
	private static final int STATE_TOP = 0;
	private static final int STATE_SCROLLING = 1;
	private static final int STATE_PINNED = 2;
	
	// 控件
	private ImageView backButton, shareButton; // 返回、分享
	private TextView titleText;
	private CircleImageView avatar;  // 头像
	private TextView nameText, addressText; // 名字、地址
	private TextView priceText, levelText, appraiseText; // 价格、等级、评价
	private TextView groupChatText, singleChatText; // 群聊、单聊
	
	public ObservableScrollView scrollView;
	TextView shareTabText, classTabText;
	View tabBarLayout;
	
	CoachShareListController detailFragment;
	CoachClassSection classFragment;
	
	// 滚动处理器
	private ScrollHandler scrollHandler = new ScrollHandler();
	// In the scrolling state, the lowest placeholder offset seen so far. In the pinned state, the
	// reference that turns the current offset into the bar's offset within the viewport.
	private int scrollBase = 0; 
	private int scrollState = STATE_TOP; // 定义当前滚动状态
	
	// Tab code read from COACH_TYPE_EXTRA and sent to tabHandler once the coach is bound.
	private int coachType = 0;
	
    CoachModel coach; // 教练
    
    public boolean resetScroll = false; // 是否重置滚动
    
    boolean hasScrolled = false; // 是否已经滚动
    
    public boolean listLoaded = false; // set once students have been loaded
    
    int tabBarHeight = 0; // 安住部件高度
    int maxScroll = 0; // 最大滚动高度
    // Compared with the clicked view's id in onClick, so a repeated tap on that view does nothing.
    int selectedTabId = 0; // 当前标签，再点忽略
    
    private boolean isCoachMode = false;
    
    View placeholderView; // 占位View
    
    RelativeLayout detailLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_act);
		findViews();
		addLayoutListeners();
		bindListeners();
		// Either the coach comes ready in the intent or it is loaded by id; setupCoachViews needs
		// a non-null coach, so in the second case it has to run after the load.
		coach = (CoachModel) getIntent().getSerializableExtra("data");
		coachType = getIntent().getIntExtra(COACH_TYPE_EXTRA, TAB_SHARE);
		if (coach != null) {
			setupCoachViews();
		} else {
			// The "is_coach" extra decides whether loadCoach sends the id as coachID or as userID.
			isCoachMode = getIntent().getBooleanExtra("is_coach", false);
			loadCoach(getIntent().getStringExtra("userId")); // 加载数据
		}
	}

	Handler loadHandler = new CoachDetailHandler(this);
	
	// Must run only once coach is set, because both sections and bindCoachInfo read it. The tab
	// and share listeners are attached here rather than in bindListeners, so tapping a tab before
	// the coach exists does nothing.
	final void setupCoachViews() {
		// 初始化Fragment
        detailFragment = new CoachShareListController(this, coach);
        classFragment = new CoachClassSection(this, coach);
        shareTabText.setOnClickListener(this);
        classTabText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // 绑定教练信息
        bindCoachInfo();
        // Routes the first tab selection through the same handler that tab clicks use.
        tabHandler.sendEmptyMessage(coachType);
        // ScrollView 滚动监听
        scrollView.setScrollEnabled(true);
        scrollView.setScrollStateListener(new CoachScrollListener(this));
	}
	
	private ViewPager.OnPageChangeListener tabPageListener = new CoachPageChangeListener(this);
	
	private void findViews() {
        backButton = (ImageView) findViewById(R.id.coach_title_back);
        titleText = (TextView) findViewById(R.id.coach_title_tv);
        shareButton = (ImageView) findViewById(R.id.coach_title_share);
        avatar = (CircleImageView) findViewById(R.id.coach_act_img);
        nameText = (TextView) findViewById(R.id.coach_act_name);
        addressText = (TextView) findViewById(R.id.coach_act_address);
        priceText = (TextView) findViewById(R.id.coach_tab_price);
        levelText  = (TextView) findViewById(R.id.coach_tab_level);
        appraiseText = (TextView) findViewById(R.id.coach_tab_appraise);
        groupChatText  = (TextView) findViewById(R.id.coach_act_groupchat);
        singleChatText  = (TextView) findViewById(R.id.coach_act_singlechat);
        shareTabText =  (TextView) findViewById(R.id.coach_viewpager_tab_share);
        classTabText =  (TextView) findViewById(R.id.coach_viewpager_tab_class);
        scrollView = (ObservableScrollView) findViewById(R.id.coach_scrollview);
        tabBarLayout = findViewById(R.id.coach_viewpager_tab_rl);
        placeholderView = findViewById(R.id.placeholder);
        findViewById(R.id.coach_title_home).setOnClickListener(this);
        detailLayout = (RelativeLayout) findViewById(R.id.coach_act_detail_rl);
        // The share button stays hidden unless the logged-in account's type is "coach".
        AccountModel account = UserPrefs.getAccount(this);
        if (account != null) {
			if (account.getType() != null && account.getType().equals("coach")) {
				shareButton.setVisibility(View.VISIBLE);
			}
        }
	}
	
	// With no network this only shows a toast, so the screen keeps no coach. In coach mode the id
	// goes out as coachID. Otherwise it goes out as userID, falling back to the logged-in user's
	// id when no id was passed.
	private void loadCoach(String id) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			if (isCoachMode) {
				params.put("coachID", id);
			} else {
				if (id == null) {
					params.put("userID", UserPrefs.getUserId(this));
				} else {
					params.put("userID", id);
				}
			}
			ApiClient.getString("coachDetail", params, new CoachLoadCallback(this));	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from request 1557 with RESULT_OK is passed back to this screen's caller, and
		// the screen closes.
		if (requestCode == 1557 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return;
	}
	
	/**绑定教练信息*/
	private void bindCoachInfo() {
		// Fills the header from the coach. The appraise text reads "good/total" with good
		// defaulting to "0". A non-empty certificate adds an icon to the right of the name; the
		// name's click handler also checks for the certificate.
		ImageDisplayer.getInstance().displayImage(avatar, coach.getHeadImg(), R.drawable.small_defualt);
		SiteModel site = coach.getSite();
		if (site != null) {
			addressText.setText(site.getName() == null ? "" : site.getName());
		}
		priceText.setText("" + (coach.getPriceHour() == null ? "" : coach.getPriceHour()) + "");
		if (coach.getSportLevel().equals("1")) {
			levelText.setText("");
		} else if (coach.getSportLevel().equals("2")) {
			levelText.setText("");
		} else if (coach.getSportLevel().equals("3")) {
			levelText.setText("");
		}
		appraiseText.setText((coach.getGoodComment() == null ? "0" : coach.getGoodComment()) + "/" + coach.getTotalComment());
		nameText.setText(coach.getName() == null ? "" : coach.getName());
		if (!TextUtils.isEmpty(coach.getCertificate())) {
			nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v2, 0);
		}
	}
	
	private void addLayoutListeners() {
		// Both global-layout listeners are registered before any data is bound, so they also fire
		// for the first layout pass.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new CoachScrollLayoutListener(this));
		tabBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CoachHeightLayoutListener(this));
	}
	
	private void bindListeners() {
		scrollView.setScrollListener(this);
		// Only on API 19 and below is the scroll position re-applied after each layout change.
		if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			scrollView.addOnLayoutChangeListener(new ScrollRestorer(scrollView));
		}
		// 点击事件
		backButton.setOnClickListener(this);
		nameText.setOnClickListener(this);
		groupChatText.setOnClickListener(this);
		singleChatText.setOnClickListener(this);
	}
	
	/**
	 * @Desc 监听窗口布局大小变化 --在4.4及以下需要设置到新的滚动位置 
	 */
	@SuppressLint("NewApi")
	private class ScrollRestorer implements View.OnLayoutChangeListener {
		private ScrollView scrollView;

		public ScrollRestorer(ScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Jumps back to the top when a reset was asked for or no scroll has happened yet, and
			// clears the reset request. Otherwise it scrolls to the current Y to re-apply the
			// existing position after relayout.
			if (CoachAct.this.resetScroll | !CoachAct.this.hasScrolled) {
				// 重置滚动到顶端
				this.scrollView.scrollTo(0, 0);
				CoachAct.this.resetScroll = false;
			} else {
				this.scrollView.scrollTo(0, this.scrollView	.getScrollY());
			}
		}
	}
	
    @Override
    public void onClick(View v) {
        // The selected-tab check runs before the switch, so any view whose id equals selectedTabId
        // is ignored.
        if (v.getId() == selectedTabId) {
            return;
        }
        switch (v.getId()) {
            case R.id.coach_title_back:
                finish();
                break;
            case R.id.coach_title_share:
            	Intent shareIntent = new Intent(this, ShareAct.class);
            	startActivity(shareIntent);
                break;
            case R.id.coach_title_home:
            	// Result code 154 tells the caller to return to the home screen.
            	setResult(154);
            	finish();
            	break;
            case R.id.coach_act_name: // 名片
				Intent certificateIntent = new Intent(this, CertificateAct.class);
				if (coach != null && !TextUtils.isEmpty(coach.getCertificate())) {
					certificateIntent.putExtra("url", coach.getCertificate());
					startActivity(certificateIntent);
				}
            	break;
            case R.id.coach_act_groupchat: // 群聊
				if (coach != null) {
					startChat("1");
				}
                break;
            case R.id.coach_act_singlechat: // 单聊
				if (coach != null) {
					// A user cannot open a single chat with their own user id.
					if (UserPrefs.getUserId(this).equals(coach.getUserID())) {
						showToast("不能和自己聊天");
						return;
					}
					startChat("2");
				}
                break;
			case R.id.coach_viewpager_tab_share: // 分享
				tabHandler.sendEmptyMessage(TAB_SHARE);
				break;
			case R.id.coach_viewpager_tab_class: // 课程
				tabHandler.sendEmptyMessage(TAB_CLASS);
				break;
            default:
                break;
        }
    }
    
	/**
	 * @Desc 开启一个聊天
	 * @param [chatKind] String 聊天类型
	 */
	private void startChat(String chatKind) {
		// For kind "1", joins the coach's IM group before opening a group chat; a failed join is
		// only logged and the chat still opens. Any other kind opens a single chat, passing the
		// MD5 hex of the coach's user id as the peer id.
		Intent intent = new Intent(CoachAct.this, ChatAct.class);
        final int chatType;
        if (chatKind.equals("1")) {
        	try {
				EMGroupManager.getInstance().joinGroup(coach.getImid());
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
        	intent.putExtra("groupId", coach.getImid());
			chatType = ChatAct.CHAT_TYPE_GROUP;
		} else {
			intent.putExtra("userId", CryptoUtil.md5Hex(coach.getUserID()));
			intent.putExtra("username", coach.getName());
			intent.putExtra("headImg", coach.getHeadImg());
			chatType = ChatAct.CHAT_TYPE_SINGLE;
		}
		intent.putExtra("chatType", chatType);
		startActivity(intent);
	}
    
    Handler tabHandler = new CoachTabHandler(this);  

    /**
	 * @Desc 重置所有Tab为unselected
	 */
	final void resetTabs() {
		// Deselects both tab labels and hides both section lists.
		shareTabText.setSelected(false);
		classTabText.setSelected(false);
		detailFragment.setListVisibility(View.GONE);
		classFragment.setListVisibility(View.GONE);
	}

	
	@Override
	public void onScrollChanged(int scrollY) { // 当滚动时
		// Clamping to maxScroll keeps overscroll past the end from moving the bar.
		scrollY = Math.min(maxScroll, scrollY);
		// Every offset restarts the settle timer, so settling happens only after scrolling stops.
		scrollHandler.scheduleTranslate(scrollY);
		int placeholderTabY = placeholderView.getTop() - scrollY; 
		switch (scrollState) {
		case STATE_TOP: // 顶部状态
			if (placeholderTabY < -tabBarHeight) { // 超出Tab时
				scrollState = STATE_SCROLLING; // 改为滚动状态
				scrollBase = placeholderTabY;
			}
			break;
		case STATE_SCROLLING: // 滚动中状态
			if (placeholderTabY <= scrollBase) {
				// 始终保持 scrollBase <= placeholderTabY
				scrollBase = placeholderTabY;
			} else { // 超出滚动范围
				scrollState = STATE_PINNED; // 改为安住
			}
			break;
		case STATE_PINNED: {
			// pinnedY is the bar's top relative to the viewport. Above 0 it is clamped to 0 and
			// the base is moved up so the bar stays attached to the top.
			int pinnedY = placeholderTabY - scrollBase - tabBarHeight;
			if (pinnedY > 0) { // 到顶部
				scrollBase = placeholderTabY - tabBarHeight;
				pinnedY = 0;
			}
			// Once the placeholder itself is visible again, the bar returns to its own spot and
			// the state goes back to top.
			if (placeholderTabY > 0) { // 滚到顶部
				scrollState = STATE_TOP;
				pinnedY = placeholderTabY;
			}
			// A bar pushed fully above the viewport goes back to plain scrolling from the current
			// offset.
			if (pinnedY < -tabBarHeight) { // 到底部
				scrollState = STATE_SCROLLING;
				scrollBase = placeholderTabY;
			}
			placeholderTabY = pinnedY;
			break;
		}
		default:
			placeholderTabY = 0; 
			break;
		}
		
		// 上移Tab
		tabBarLayout.animate().cancel();
		// Converts the viewport-relative offset back into the scroll content's coordinates.
		tabBarLayout.setTranslationY(placeholderTabY + scrollY);
	}
	
	
	/**
	 * @Desc 滚动停止处理器
	 */
	class ScrollHandler extends Handler {
		private static final int ANIMATION_DELAY = 100;
		private int pendingY = Integer.MIN_VALUE; // 初始为最小
		private boolean pendingSettle;

		@Override
		public void handleMessage(Message msg) {
			// Runs only after a touch-up, and only in the pinned state. If the bar is more than
			// half hidden above the viewport top, it is hidden fully, but never above its
			// placeholder position; otherwise it slides fully into view at the top.
			if (STATE_PINNED == scrollState && pendingSettle) { // 锁定状态，处理动画移动
				int toY = pendingY;
				if ((toY - tabBarLayout.getTranslationY()) > (tabBarHeight / 2)) { // 超出一半位移
					scrollState = STATE_SCROLLING; // 改为滑动动
					toY = Math.max(pendingY - tabBarHeight, placeholderView.getTop()); // 改为减去Tab的高度
				}
				// Recomputes the base so the next pinned-state pass gives pinnedY = toY - scrollY,
				// the same spot the animation ends at, with no jump.
				scrollBase = placeholderView.getTop() - tabBarHeight - toY; // 计算
				tabBarLayout.animate().translationY(toY); // 改为动画动
			}
			// Resetting pendingY lets the same offset be scheduled again later.
			pendingY = Integer.MIN_VALUE;
		}

		public void scheduleTranslate(int scrollY) { // 改变位移
			// Debounce: each new offset removes the queued message and posts it again 100 ms
			// later.
			if (pendingY != scrollY) {
				removeMessages(0);
				sendEmptyMessageDelayed(0, ANIMATION_DELAY);
				pendingY = scrollY;
			}
		}

		public void setPendingSettle(boolean pendingSettle) {
			this.pendingSettle = pendingSettle;
		}
	}
	
	@Override
	public void onScrollTouchDown() {
		// While a finger is down, the settle step does nothing, so the bar follows the scroll
		// directly.
		scrollHandler.setPendingSettle(false);
	}

	@Override
	public void onScrollTouchUp() {
		scrollHandler.setPendingSettle(true);
		// Schedules a settle for the current offset in case no further scroll event arrives.
		scrollHandler.scheduleTranslate(scrollView.getScrollY());
	}
	
	public String getHeadImgUrl() {
		if (coach != null) {
			return coach.getHeadImg();
		}
		// Returns an empty string while no coach is bound.
		return "";
	}
	
	@Override
	public void finish() {
		// Hides the soft keyboard before the screen closes.
		CommonUtil.hideKeyboard(this, scrollView);
		super.finish();
	}
}
