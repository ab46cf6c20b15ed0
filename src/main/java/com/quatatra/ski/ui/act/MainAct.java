/*
 * Hosts the main screen: a sliding menu with a left menu and an optional right menu around one
 * content container, into which the show*Page methods swap lazily created fragments. onCreate
 * builds the sliding menu first, because the LeftMenu and every page method use it. It then picks
 * the message or home page from the "from" extra, registers for the logout broadcast and the chat
 * SDK's new-message broadcast, and adds a connection listener that logs in again after a
 * disconnect. switchFragment keeps currentFragment, which the back key and the menu open and close
 * callbacks use, and onDestroy undoes the receivers, listener and notification setting made in
 * onCreate.
 */
package com.quatatra.ski.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.quatatra.ski.R;
import com.quatatra.ski.listener.CodeListener;
import com.quatatra.ski.logic.IMNotification;
import com.quatatra.ski.logic.PushService;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.CryptoUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.ui.fragment.ActivityFragment;
import com.quatatra.ski.ui.fragment.BaseFragment;
import com.quatatra.ski.ui.fragment.CenterFragment;
import com.quatatra.ski.ui.fragment.CoachFragment;
import com.quatatra.ski.ui.fragment.EquipmentFilterMenu;
import com.quatatra.ski.ui.fragment.EquipmentFragment;
import com.quatatra.ski.ui.fragment.InformationRightMenu;
import com.quatatra.ski.ui.fragment.HomeFragment;
import com.quatatra.ski.ui.fragment.InformationFragment;
import com.quatatra.ski.ui.fragment.LeftMenu;
import com.quatatra.ski.ui.fragment.MessageFragment;
import com.quatatra.ski.ui.fragment.RightMenuView;
import com.quatatra.ski.ui.fragment.SkiTicketFragment;
import com.quatatra.ski.ui.fragment.TeamFragment;
import com.quatatra.ski.ui.fragment.TicketRightMenu;
import com.quatatra.ski.view.UpdateDialog;
import com.quatatra.ski.view.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面
 * 
 */
public class MainAct extends BaseAct implements
		SlidingMenu.OnClosedListener, SlidingMenu.OnOpenListener,
		SlidingMenu.OnOpenedListener {

	/**
	 * Action of the broadcast handled by commandReceiver; sending it finishes this activity only
	 * when recordInfo holds at least one page.
	 */
	public static final String ACTION_MAIN = "com.quatatra.ski.ui.act.main";

	/**
	 * Built once in initSlidingMenu; its mode switches between LEFT and LEFT_RIGHT depending on
	 * whether the shown page has a right-hand menu.
	 */
	SlidingMenu slidingMenu;
	SlidingMenu.CanvasTransformer transformer;
	SlidingMenu.CanvasTransformer secondaryTransformer;
	LeftMenu menuController;
	/**
	 * Right-hand menus, each created the first time its page is shown and reused afterwards as the
	 * secondary menu.
	 */
	RightMenuView coachMenu;
	TicketRightMenu skiTicketMenu;
	EquipmentFilterMenu equipmentMenu;
	InformationRightMenu informationMenu;

	/**
	 * Page fragments, each created by its show method on first use and kept for reuse;
	 * coachFragment alone is created in onCreate.
	 */
	TeamFragment teamFragment;
	HomeFragment homeFragment;
	MessageFragment messageFragment;
	CoachFragment coachFragment;
	SkiTicketFragment skiTicketFragment;
	EquipmentFragment equipmentFragment;
	CenterFragment centerFragment;
	InformationFragment informationFragment;
	ActivityFragment activityFragment;
	PushService pushService;

	/**
	 * The fragment last committed by switchFragment; onCreate always sets it through showHomePage
	 * or showMessagePage, so onKeyDown calls it without a null check.
	 */
	BaseFragment currentFragment;

	/**
	 * 当前的View
	 */
	int currentPage = 1;

	/**
	 * Maps left-menu item codes (LeftMenu delivers onCode(1..9)) to pages. Other codes switch
	 * nothing, but currentPage still takes the value, so refreshCurrentPage then reloads nothing.
	 */
	private CodeListener menuListener = new MainMenuListener(this);
	List<String> history = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_act);
		// Must run before the LeftMenu and the first show*Page call, which both use slidingMenu.
		initSlidingMenu();
		requestUpgrade();
		pushService = new PushService(this);
		SkiApplication.finishAllActivities();
		coachFragment = new CoachFragment();// 教练

		menuController = new LeftMenu(slidingMenu);
		// A true "from" extra opens the message page with item 2 highlighted, otherwise the home
		// page with item 9; onNewIntent repeats the same choice for a reused activity.
		if (getIntent().getBooleanExtra("from", false)) {
			menuController.highlightItem(2);
			showMessagePage();
		} else {
			menuController.highlightItem(9);
			showHomePage();
		}
		slidingMenu.showContent(true);
		SkiApplication.getInstance().setReady(false);
		// Attached only after the first page has been shown directly.
		menuController.setListener(menuListener);

		IntentFilter filter = new IntentFilter(ACTION_MAIN);
		registerReceiver(commandReceiver, filter);
		// The open main page, so that ACTION_MAIN (logout) finishes it; finish() clears the list.
		SkiApplication.recordInfo.getPages().add(this);

		// Background notifications stay off while this activity lives and are turned back on in
		// onDestroy.
		EMChatManager.getInstance().getChatOptions()
				.setShowNotificationInBackgroud(false);
		// City and sport level are copied into recordInfo only when the stored account has them;
		// otherwise recordInfo keeps its earlier values.
		AccountModel account = UserPrefs.getAccount(this);
		if (account != null && account.getCityID() != null) {
			SkiApplication.recordInfo.setCityId(account.getCityID());
		}
		if (account != null && account.getSportLevel() != null) {
			SkiApplication.recordInfo.setSportLevel(account.getSportLevel());
		}
		initMessaging();
	}

	private void initMessaging() {
		newMessageReceiver = new NewMessageReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(newMessageReceiver, intentFilter);
		// Removed again in onDestroy.
		reconnectListener = new ReconnectListener();
		EMChatManager.getInstance().addConnectionListener(reconnectListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("from", false)) {
			menuController.highlightItem(2);
			showMessagePage();
		} else {
			menuController.highlightItem(9);
			showHomePage();
		}
	}

	/**
	 * 初始化侧边栏
	 */
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(R.layout.left_menu);// 取得侧滑菜单的视图资源
		slidingMenu.setShadowDrawable(R.drawable.menu_shadow); // 主菜单和侧滑菜单之间的阴影
		// Swipes on the content do not open a menu, so menus are opened through toggleMenu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.toggle();
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		initTransformers();
		// The content stays visible on a quarter of the screen while a menu is open, e.g. 270 px
		// on a 1080 px wide screen.
		slidingMenu.setBehindOffset((int) (screenWidth * 0.25));
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setOnOpenListener(this);
		slidingMenu.setOnOpenedListener(this);
		slidingMenu.setOnClosedListener(this);
	}

	/**
	 * Delegates to the left menu's selectItem; the null check covers calls made before onCreate
	 * has built menuController.
	 */
	public void selectPage(int index) {
		if (menuController != null) {
			menuController.selectItem(index);
		}

	}
	
	/**
	 * Selects item 9, the item onCreate highlights for the home page.
	 */
	public void showDefaultPage() {
		if (menuController != null) {
			menuController.selectItem(9);
		}
	}

	/**
	 * Pages without a right-hand menu set LEFT mode so no secondary menu opens; the coach, ticket,
	 * equipment and information pages set LEFT_RIGHT and install their own menu view.
	 */
	final void showTeamPage() {//球队
		if (teamFragment == null) {
			teamFragment = new TeamFragment();
		}
		switchFragment(R.id.main_content, teamFragment);
		slidingMenu.setMode(SlidingMenu.LEFT);
	}

	public void showCoachPage() {// 教练
		if (coachFragment == null) {
			coachFragment = new CoachFragment();
		}
		switchFragment(R.id.main_content, coachFragment);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		if (coachMenu == null) {
			coachMenu = new RightMenuView(this);
		}
		slidingMenu.setSecondaryMenu(coachMenu.getRootView());
	}

	public void showHomePage() {
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
		}
		switchFragment(R.id.main_content, homeFragment);
		slidingMenu.setMode(SlidingMenu.LEFT);
	}

	final void showSkiTicketPage() {// 票务
		if (skiTicketFragment == null) {
			skiTicketFragment = new SkiTicketFragment();
		}
		switchFragment(R.id.main_content, skiTicketFragment);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		if (skiTicketMenu == null) {
			skiTicketMenu = new TicketRightMenu(this);
		}
		slidingMenu.setSecondaryMenu(skiTicketMenu.getRootView());// 设置侧边栏
	}

	final void showEquipmentPage() {// 器材店

		if (equipmentFragment == null) {
			equipmentFragment = new EquipmentFragment();
		}
		switchFragment(R.id.main_content, equipmentFragment);
		if (equipmentMenu == null) {
			equipmentMenu = new EquipmentFilterMenu(this);
		}
		slidingMenu.setSecondaryMenu(equipmentMenu.getView());
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);

	}

	final void showActivityPage() {// 活动
		if (activityFragment == null) {
			activityFragment = new ActivityFragment();
		}
		switchFragment(R.id.main_content, activityFragment);
		slidingMenu.setMode(SlidingMenu.LEFT);
	}

	final void showInformationPage() {// 资讯
		if (informationFragment == null) {
			informationFragment = new InformationFragment();
		}
		switchFragment(R.id.main_content, informationFragment);
		if (informationMenu == null) {
			informationMenu = new InformationRightMenu(this);
		}
		slidingMenu.setSecondaryMenu(informationMenu.getRootView());
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
	}

	final void showMessagePage() {// 消息
		if (messageFragment == null) {
			messageFragment = new MessageFragment();
		}
		switchFragment(R.id.main_content, messageFragment);
		slidingMenu.setMode(SlidingMenu.LEFT);
	}

	final void showCenterPage() {// 会员
		if (centerFragment == null) {
			centerFragment = new CenterFragment();
		}
		switchFragment(R.id.main_content, centerFragment);
		slidingMenu.setMode(SlidingMenu.LEFT);
	}

	/**
	 * 切换界面
	 * 
	 * @param containerId
	 * @param targetFragment
	 */
	public void switchFragment(int containerId, BaseFragment targetFragment) {
		// Does nothing when the target is already current. The first switch replaces the container
		// without a back stack entry, and later ones detach the current fragment, put in the
		// target and add the switch to the back stack under the target's class name.
		if (currentFragment == null || currentFragment != targetFragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (currentFragment == null) {
				ft.replace(containerId, targetFragment);
				ft.commit();
			} else {
				ft.detach(currentFragment).replace(containerId, targetFragment)
						.attach(targetFragment)
						.addToBackStack(targetFragment.getClass().getName()).commit();
			}
			currentFragment = targetFragment;
			// 移除被忽略的View，在Fragment换了之后，上一页面上的View可能在新的页面也含有，所以必须将原来的移除，否则可能出现手势不能执行的问题
			slidingMenu.clearIgnoredViews();
		}

	}

	private void initTransformers() {
		transformer = new MainCanvasShrinkTransformer(this);
		secondaryTransformer = new MainCanvasGrowTransformer(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, and other keys return false. With a menu open, back closes
		// it; otherwise the fragment gets the key first, and the double-press exit check runs only
		// when the fragment declines it.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent(true);
				ret = false;
			} else {
				if (currentFragment.handleKey(keyCode, event) == false) {
					ret = confirmExit();
					if (ret) {
						finish();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Time in ms of the last back press that reached confirmExit; the initial 0 makes the first
	 * press always show the toast.
	 */
	private long lastBackPressTime = 0;

	/**
	 * Returns true when this press comes within 2000 ms of the previous one: presses at 0 ms and
	 * 1500 ms exit, while a second press at 2500 ms only shows the toast again and restarts the
	 * window.
	 */
	private boolean confirmExit() {
		if (System.currentTimeMillis() - lastBackPressTime < 2000) {
			lastBackPressTime = System.currentTimeMillis();
			return true;
		}
		lastBackPressTime = System.currentTimeMillis();
		showToast("再按一次,退出应用");
		return false;
	}

	/**
	 * Closes whichever menu is open; otherwise opens the left menu, or the secondary menu set by
	 * the current page when usingLeft is false.
	 */
	public void toggleMenu(boolean usingLeft) {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent(true);
		} else {
			if (usingLeft) {
				slidingMenu.showMenu();
			} else {
				slidingMenu.showSecondaryMenu();
			}
		}
	}

	/**
	 * Hides the soft keyboard when a menu starts opening, and again once it is open.
	 */
	@Override
	public void onOpen() {
		CommonUtil.hideKeyboard(this, slidingMenu);
	}

	/**
	 * The current fragment resets its state each time a menu finishes opening or closing.
	 */
	@Override
	public void onOpened() {
		if (currentFragment != null) {
			currentFragment.resetState();
		}
		CommonUtil.hideKeyboard(this, slidingMenu);
	}

	@Override
	public void onClosed() {
		if (currentFragment != null) {
			currentFragment.resetState();
		}
	}

	/**
	 * Closes the menus and reloads the page whose code is in currentPage, passing false to each
	 * loader; codes 2, 5, 8, 9 and any others reload nothing. Case 1 works at any time because
	 * coachFragment exists from onCreate, and the other cases use the fragment their show method
	 * created.
	 */
	public void refreshCurrentPage() {
		slidingMenu.showContent(true);
		switch (currentPage) {
		case 1: // 教練
			coachFragment.loadCoaches(this, false);
			return;
		case 3: // 票務
			skiTicketFragment.loadTickets(this, false);
			return;
		case 4: // 器材店
			equipmentFragment.loadEquipments(false);
			return;
		case 6: // 資訊
			informationFragment.loadData(false);
			return;
		case 7: // 球隊
			teamFragment.loadTeams(this, false);
			return;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 154 from any activity started here returns to the default page.
		if (resultCode == 154) {
			showDefaultPage();
		}
	}

	public void showNotice(String title, String content) {
		menuController.updateAccount(title, content);
	}

	@Override
	protected void onDestroy() {
		// Reverses onCreate: background notifications back on, both receivers unregistered and the
		// connection listener removed. unregisterReceiver throws IllegalArgumentException for a
		// receiver that is not registered, and the empty catches drop that exception.
		super.onDestroy();
		EMChatManager.getInstance().getChatOptions()
				.setShowNotificationInBackgroud(true);
		if (commandReceiver != null) {
			try {
				unregisterReceiver(commandReceiver);
			} catch (Exception e) {
			}
		}
		if (newMessageReceiver != null) {
			try {
				unregisterReceiver(newMessageReceiver);
			} catch (Exception e) {
			}
		}
		EMChatManager.getInstance().removeConnectionListener(reconnectListener);

	}

	private NewMessageReceiver newMessageReceiver;

	private ReconnectListener reconnectListener;

	private BroadcastReceiver commandReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only when recordInfo has pages; it first broadcasts so the home page is
			// destroyed too.
			if (intent.getAction().equals(ACTION_MAIN)) {
				if (SkiApplication.recordInfo.getPages() != null
						&& SkiApplication.recordInfo.getPages().size() > 0) {
					Intent it = new Intent("com.quatatra.ski.ui.act");
					sendBroadcast(it);// 销毁首页
					MainAct.this.finish();
				}
			}

		}

	};

	// 接收消息
	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fetches the message named by the broadcast's "msgid" extra and shows a notification
			// only while the application's enabled flag is set.
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (SkiApplication.getInstance().getEnabled()) {
				IMNotification.showNotification(MainAct.this, message);
			}
		}
	}

	// 监听环信服务器重连
	private class ReconnectListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(int error) {
			// Every disconnect code other than -1014 starts a new login through loginIm.
			if (error != -1014) {
				loginIm();
			}
		}
	}

	/**
	 * Sends the version code, the platform "android" and the UMENG_CHANNEL meta-data as the
	 * "upgrade" request. If collecting these fails, the error is printed and the request still
	 * goes out with the entries put so far.
	 */
	private void requestUpgrade() {
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("version",
					String.valueOf(CommonUtil.getVersionCode(this)));
			params.put("platform", "android");
			params.put("channel",
					CommonUtil.getMetaData(this, "UMENG_CHANNEL"));
			Log.e("hsm", "params  :" + params.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient.getString("upgrade", params, new MainUpgradeCallback(this));
	}

	/**
	 * Shows the update dialog only when "update" is the string "1". optString returns "" for a
	 * missing key, so an absent field means no dialog rather than an exception. A "force" of 1
	 * makes both the dialog and its download listener forced, and malformed JSON is printed and
	 * ignored.
	 */
	void checkUpdate(String rsp) {
		try {
			JSONObject json = new JSONObject(rsp);
			if (json.optString("update").equals("1")) {
				final String url = json.optString("downUrl");
				String desc = json.optString("intro");
				final boolean isForce = json.optInt("force") == 1;
				new UpdateDialog(MainAct.this, new MainDownloadChoiceListener(this, isForce, url), desc,
						isForce).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the push service, when one was created, before finishing.
	 */
	final void exitApp() {
		if (pushService != null) {
			pushService.stop();
		}
		finish();
	}

	/**
	 * Every finish path, including exitApp, the logout broadcast and the back key, marks the
	 * application ready and calls recordInfo.onExit after the activity's own finish.
	 */
	@Override
	public void finish() {
		super.finish();
		SkiApplication.getInstance().setReady(true);
		SkiApplication.recordInfo.onExit();
	}

	/**
	 * Logs into the chat server using the MD5 hex of the stored user id as the user name and the
	 * same value as the password. The call is skipped when that hash is empty, and MainImCallback
	 * receives the outcome.
	 */
	private void loginIm() {// 环信登录
		String userName = CryptoUtil.md5Hex(UserPrefs.getUserId(this));// 将ID加密
		String password = userName;
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName)) {
			return;
		}
		EMChatManager.getInstance().login(userName, password,
				new MainImCallback(this, userName));
	}
}
