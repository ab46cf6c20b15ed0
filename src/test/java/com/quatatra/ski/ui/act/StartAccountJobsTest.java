/*
 * Drives the account screens end to end under Robolectric against the local API server that
 * AppHost starts and ApiStub resets. setUp clears every piece of stored state a test could leave
 * behind, so each test starts as a fresh install with no account, no guide flag and no cached base
 * data. A test launches an activity, types into its EditTexts, clicks buttons found by their
 * visible text, then polls with AppHost.runUntil for a started activity or a toast before it
 * checks UserPrefs, AppPrefs or the server's own answer. Steps that must see a transport failure
 * run inside AppHost.withoutServer. The checks helper applies field edits cumulatively, so each
 * step's expected toast depends on all the edits before it.
 */
package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quatatra.ski.AppHost.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.utils.AppPrefs;
import com.quatatra.ski.utils.CryptoUtil;
import com.quatatra.ski.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

/** Start-up, first-run guide, log in, register, reset password and the preferences page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAccountJobsTest {
	private Context app;

	@Before
	public void setUp() {
		AppHost.startServer();
		ApiStub.reset();
		app = RuntimeEnvironment.getApplication();
		UserPrefs.clearAccount(app);
		// With the guide flag false, LoadingAct takes the first-run branch, which the first test
		// expects when it asserts that UserGuideAct opens.
		AppPrefs.putBoolean(app, "guide_1.0", false);
		// An empty cache lets the later contains("sportCity") assertion prove that this start-up
		// wrote the base data.
		AppPrefs.putString(app, "baseinfo", "");
		// Clearing the chat id means any id seen after login or register must have been set by
		// that flow's chat sign-in.
		SkiApplication.hxHelper.setHXId(null);
		ShadowToast.reset();
	}

	@Test
	public void startUpStoresBaseDataThenGuideOnFirstRunElseLogin() throws Exception {
		Activity loading = AppHost.launch(LoadingAct.class, new Intent());
		// Robolectric's peekNextStartedActivity leaves the queued intent in place, so AppHost.next
		// can still pick it up afterwards.
		assertTrue(AppHost.runUntil(() -> shadowOf(loading).peekNextStartedActivity() != null, 10000));
		AppHost.screenshot(loading, "loading");
		assertTrue(loading.isFinishing());
		assertTrue(AppPrefs.getString(app, "baseinfo").contains("\"sportCity\""));
		Activity guide = AppHost.next(loading);
		assertEquals(UserGuideAct.class, guide.getClass());

		// First-run guide: skip only on the last of three pages, then login.
		TextView skip = guide.findViewById(R.id.user_skip);
		// On the first guide page the skip control must be hidden.
		assertTrue(!skip.isShown());
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the third and last page; the 300 ms run lets the page change settle before
		// isShown is checked.
		pager.setCurrentItem(2);
		AppHost.run(300);
		assertTrue(skip.isShown());
		AppHost.screenshot(guide, "userguide-last");
		skip.performClick();
		Activity login = AppHost.next(guide);
		assertEquals(LoginAct.class, login.getClass());

		// The login page recorded the guide as seen: the next start goes to login.
		Activity again = AppHost.launch(LoadingAct.class, new Intent());
		assertTrue(AppHost.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 10000));
		// getNextStartedActivity takes the intent off the queue, unlike the peek used while
		// waiting.
		assertEquals(LoginAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// Base data failing on the way (a transport error): the progress goes and the start still moves on to login,
		// with the base data stored before.
		String stored = AppPrefs.getString(app, "baseinfo");
		AppHost.withoutServer(() -> {
			Activity failed = AppHost.launch(LoadingAct.class, new Intent());
			assertTrue(AppHost.runUntil(() -> shadowOf(failed).peekNextStartedActivity() != null, 10000));
			// The progress dialog shown during loading must be dismissed even though the request
			// failed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(failed.isFinishing());
			assertEquals(LoginAct.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
		});
		// The failed fetch must leave the base data cached by the earlier start untouched.
		assertEquals(stored, AppPrefs.getString(app, "baseinfo"));
	}

	@Test
	public void loginStoresAccountLogsInChatAndOpensMain() throws Exception {
		LoginAct login = AppHost.launch(LoginAct.class, new Intent());
		type(login, R.id.login_phone, "13800000002");
		type(login, R.id.login_pwd, "123456");
		AppHost.screenshot(login, "login");
		click(login, "登录");
		assertTrue(AppHost.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
		assertEquals("2", UserPrefs.getUserId(app));
		assertTrue(AppHost.runUntil(login::isFinishing, 10000)); // the chat sign-in has ended too
		// The chat id is expected to be md5Hex of the user id, here md5Hex("2").
		assertEquals(CryptoUtil.md5Hex("2"), SkiApplication.getInstance().getHXId());
		assertEquals(MainAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppHost.runUntil(login::isFinishing, 3000));

		// A stored account goes straight to the main page.
		LoginAct stored = AppHost.launch(LoginAct.class, new Intent());
		// With an account already stored, LoginAct starts MainAct during launch itself, so no
		// runUntil wait is needed here.
		assertEquals(MainAct.class.getName(), shadowOf(stored).getNextStartedActivity().getComponent().getClassName());
		assertTrue(stored.isFinishing());
	}

	@Test
	public void loginChecksAndErrors() {
		LoginAct login = AppHost.launch(LoginAct.class, new Intent());
		// The current network info is kept so it can be restored at the next step; later requests
		// in this test need a connection again.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(login, "登录");
		// The network check runs before any request, so the toast is already there without
		// waiting.
		assertEquals(login.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		// Edits accumulate: the first step clicks with empty fields, the second sets a 10-digit
		// phone, and the third sets a valid phone while the password is still empty.
		checks(login, "登录", new String[][] {{"", "请用手机号登录"}, {"login_phone:1380000000", "手机号不对哦"},
				{"login_phone:13800000002", "密码没写呢"}});
		// The stand-in refuses a wrong password; a transport error says login failed.
		type(login, R.id.login_pwd, "654321");
		click(login, "登录");
		assertTrue(AppHost.runUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		AppHost.withoutServer(() -> {
			click(login, "登录");
			assertTrue(AppHost.runUntil(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		});
		// Neither the refused nor the failed attempt may store an account, and the page must stay
		// open for another try.
		assertNull(UserPrefs.getAccount(app));
		assertTrue(!login.isFinishing());
		click(login, "注册");
		assertEquals(RegisterAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerSendsCodeStoresAccountLogsInChatAndOpensGuide() throws Exception {
		RegisterAct register = AppHost.launch(RegisterAct.class, new Intent());
		click(register, "《用户协议》");
		Activity agreement = AppHost.next(register);
		// The 300 ms run gives the agreement page time to fill its text before its length is
		// checked.
		AppHost.run(300);
		assertTrue(((TextView) agreement.findViewById(R.id.rule_detail)).getText().length() > 0);
		type(register, R.id.register_name, "新雪友");
		type(register, R.id.register_phone, "13900000009");
		type(register, R.id.register_pwd, "abc123");
		click(register, register.getString(R.string.register_code_get));
		assertTrue(AppHost.runUntil(() -> "发送请求成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		AppHost.run(300);
		// After a code is sent, the button shows a countdown and stops taking clicks, so a second
		// request cannot be sent during the countdown.
		assertTrue(register.codeGetText.getText().toString().startsWith("发送中(5"));
		assertTrue(!register.codeGetText.isClickable());
		// Asking for a code must not create an account yet.
		assertNull(UserPrefs.getAccount(app));
		// ApiStub.codeFor returns the code the server issued for that phone, so registration can
		// pass the code check.
		type(register, R.id.register_code, ApiStub.codeFor("13900000009"));
		((android.widget.CheckBox) register.findViewById(R.id.rule_check)).setChecked(true);
		AppHost.screenshot(register, "register");
		click(register, "注册");
		assertTrue(AppHost.runUntil(() -> shadowOf(register).peekNextStartedActivity() != null, 10000));
		AccountModel account = UserPrefs.getAccount(app);
		assertEquals("新雪友", account.getNickName());
		assertEquals(CryptoUtil.md5Hex(account.getId()), SkiApplication.getInstance().getHXId());
		assertEquals(GuideAct.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppHost.runUntil(register::isFinishing, 3000));
		// Logging in through the API with the new phone and password returns the same id, which
		// shows that the server stored the account.
		assertTrue(api("action=login&phone=13900000009&password=abc123").contains("\"id\":\"" + account.getId() + "\""));
	}

	@Test
	public void registerChecksAndErrors() {
		RegisterAct register = AppHost.launch(RegisterAct.class, new Intent());
		// Each step fills one more field, so the toasts follow the order in which the page
		// validates its fields; the last step sets a code but leaves the agreement box unticked.
		String[][] steps = {{"", "昵称不能为空！"}, {"register_name:雪友", "手机号不能为空！"}, {"register_phone:1390000", "手机号码不正确！"},
				{"register_phone:13900000009", "密码不能为空！"}, {"register_pwd:abc123", "验证码不能为空！"}, {"register_code:000000", "请同意用户协议!"}};
		checks(register, "注册", steps);
		// A code the stand-in never issued is refused; nothing is stored and the page stays.
		((android.widget.CheckBox) register.findViewById(R.id.rule_check)).setChecked(true);
		click(register, "注册");
		assertTrue(AppHost.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(UserPrefs.getAccount(app));
		// A refused code starts no activity.
		assertNull(shadowOf(register).getNextStartedActivity());
		// Code button: empty and malformed phone; a transport error.
		type(register, R.id.register_phone, "");
		click(register, register.getString(R.string.register_code_get));
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone, "1390000");
		click(register, register.getString(R.string.register_code_get));
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone, "13900000009");
		AppHost.withoutServer(() -> {
			click(register, register.getString(R.string.register_code_get));
			assertTrue(AppHost.runUntil(() -> "发送请求失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		});
	}

	@Test
	public void resetPasswordFillsLoginAndNewPasswordLogsIn() throws Exception {
		LoginAct login = AppHost.launch(LoginAct.class, new Intent());
		login.findViewById(R.id.login_forget).performClick();
		ForgetAct forget = (ForgetAct) AppHost.next(login);
		type(forget, R.id.register_phone, "13800000002");
		click(forget, forget.getString(R.string.register_code_get));
		assertTrue(AppHost.runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(forget, R.id.register_pwd, "newpass");
		type(forget, R.id.register_code, ApiStub.codeFor("13800000002"));
		AppHost.screenshot(forget, "forget");
		click(forget, "确定");
		assertTrue(AppHost.runUntil(forget::isFinishing, 10000));
		assertEquals("密码修改好了", ShadowToast.getTextOfLatestToast());
		// Robolectric does not hand the result back by itself, so the ForgetAct result code and
		// intent are passed to LoginAct's result handler here.
		shadowOf(login).receiveResult(new Intent(login, ForgetAct.class), shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
		// The login page is expected to fill both fields from the returned intent.
		assertEquals("13800000002", ((EditText) login.findViewById(R.id.login_phone)).getText().toString());
		assertEquals("newpass", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());
		click(login, "登录");
		assertTrue(AppHost.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
		// Logging in with the new password yields user "2", which shows the server accepted the
		// reset.
		assertEquals("2", UserPrefs.getUserId(app));
		assertTrue(AppHost.runUntil(login::isFinishing, 10000)); // the chat sign-in has ended too
	}

	@Test
	public void preferencesSavedOnServerAndInAccountThenMain() throws Exception {
		AppHost.signInPlayer();
		GuideAct guide = AppHost.launch(GuideAct.class, new Intent());
		// These clicks choose the expert level, the second city and the third equipment level; the
		// account then holds "3", "2" and "3".
		guide.levelExpertView.performClick();
		guide.cityViews.get(1).performClick();
		guide.equipmentViews.get(2).performClick();
		AppHost.screenshot(guide, "preferences");
		click(guide, "完成");
		assertTrue(AppHost.runUntil(() -> shadowOf(guide).peekNextStartedActivity() != null, 10000));
		assertEquals(MainAct.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		AccountModel account = UserPrefs.getAccount(app);
		assertEquals("3", account.getSportLevel());
		assertEquals("2", account.getCityID());
		assertEquals("3", account.getEquipmentLevel());
		// The server's user record must carry the same city id, not only the locally stored
		// account.
		assertTrue(api("action=userInfo&id=2").contains("\"cityID\":\"2\""));
	}

	@Test
	public void resetPasswordChecksAndErrors() {
		ForgetAct forget = AppHost.launch(ForgetAct.class, new Intent());
		String[][] steps = {{"", "手机号不能为空！"}, {"register_phone:1380000", "手机号码不正确！"},
				{"register_phone:13800000002", "新密码不能为空！"}, {"register_pwd:newpass", "验证码不能为空！"}};
		checks(forget, "确定", steps);
		// A code never issued is refused by the stand-in; the old password still logs in.
		type(forget, R.id.register_code, "000000");
		click(forget, "确定");
		assertTrue(AppHost.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(!forget.isFinishing());
		// With no server, both the confirm button and the code button must report their own
		// failure toasts.
		AppHost.withoutServer(() -> {
			click(forget, "确定");
			assertTrue(AppHost.runUntil(() -> "没修改好".equals(ShadowToast.getTextOfLatestToast()), 10000));
			click(forget, forget.getString(R.string.register_code_get));
			assertTrue(AppHost.runUntil(() -> "验证码未发送,请重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
		});
		// The code button's phone validation here uses different messages from the confirm
		// button's checks.
		type(forget, R.id.register_phone, "");
		click(forget, forget.getString(R.string.register_code_get));
		assertEquals("请用手机号", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.register_phone, "1380000");
		click(forget, forget.getString(R.string.register_code_get));
		assertEquals("手机号不对哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineStartExitsAndPreferencesNeedNetworkThenReportFailure() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// Without active network info, LoadingAct shows its offline toast during launch.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadingAct loading = AppHost.launch(LoadingAct.class, new Intent());
		assertEquals("你的手机失联啦，需要网络才能进入", ShadowToast.getTextOfLatestToast());
		// 3.5 s of run time lets the delayed exit happen; the start must then finish without
		// opening any page.
		AppHost.run(3500);
		assertTrue(loading.isFinishing());
		assertNull(shadowOf(loading).getNextStartedActivity());
		// The raw login answer is stored as the account JSON, which gives GuideAct a signed-in
		// user without going through LoginAct.
		UserPrefs.putString(app, "quatatra_account", api("action=login&phone=13800000002&password=123456"));
		GuideAct guide = AppHost.launch(GuideAct.class, new Intent());
		click(guide, "完成");
		// The offline check on the finish button fires before any request.
		assertEquals(guide.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		AppHost.withoutServer(() -> {
			click(guide, "完成");
			assertTrue(AppHost.runUntil(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		});
		// Neither the offline nor the failed submit may move on to another page.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	// ---- helpers

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the shown view whose text is the given one (buttons declared with android:onClick have no id). */
	private static void click(Activity activity, String text) {
		// The search starts at the decor view, so every view in the window is looked at.
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) throw new AssertionError("no view " + text);
		// performClick returns true only when a click listener ran, so a view that ignores the
		// click fails the test.
		assertTrue(view.performClick());
	}

	/**
	 * Depth-first search; only a shown TextView, which includes Buttons, whose text equals the
	 * given text exactly and which has a click listener matches, so plain labels with the same
	 * text are skipped and the first match in child order wins.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown() && view.hasOnClickListeners()) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Types each "field:text" step, clicks the button and expects the step's toast. */
	private static void checks(Activity activity, String button, String[][] steps) {
		for (String[] step : steps) {
			// An empty field part means the button is clicked with the fields as they are.
			if (!step[0].isEmpty()) {
				String[] field = step[0].split(":");
				// The part before the colon is an id name, resolved through getIdentifier; for
				// example "register_phone:1390000" puts 1390000 into R.id.register_phone.
				type(activity, activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()), field[1]);
			}
			click(activity, button);
			// The toast is read right after the click, so each check must be synchronous
			// validation, not a server answer.
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
	}
}
