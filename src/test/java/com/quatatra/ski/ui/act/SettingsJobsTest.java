/*
 * Robolectric tests that drive the member centre, the settings screens and the password and login
 * screens against the in-process API stub. Each test checks what the screens show, then asks the
 * stub what it now answers. setUp starts the server, resets the stub and stores basicInfo. Each
 * test then seeds an account in UserPrefs before launching an activity, because the screens read
 * that stored account when they start. Child screens are reached with AppHost.next. Their results
 * come back to the parent only through back, which calls receiveResult on the parent's shadow.
 */
package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quatatra.ski.AppHost.api;
import static com.quatatra.ski.AppHost.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.utils.AppPrefs;
import com.quatatra.ski.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

/** Member centre, settings and password jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
	@Before
	public void setUp() throws Exception {
		// The server is started before the stub is reset, so every test begins from the stub's
		// initial data whatever earlier tests posted.
		AppHost.startServer();
		ApiStub.reset();
		// Fetches basicInfo from the stub and stores the raw answer under "baseinfo" in AppPrefs
		// before any activity starts.
		AppPrefs.putString(RuntimeEnvironment.getApplication(), "baseinfo", api("action=basicInfo"));
	}

	/** A stored account as login left it (stale name and avatar), then MainAct's member centre page. */
	static MainAct centre(String id, String nick) {
		// The stored account carries only id, nickName and headImg, and the avatar URL embeds the
		// id. A caller passing a stale nick can check that the centre replaces it: for id 2, "旧名"
		// must turn into "小雪".
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"" + id
				+ "\",\"nickName\":\"" + nick + "\",\"headImg\":\"http://api.service.example/img/old" + id + ".jpg\"}");
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		main.selectPage(8);
		// Waits up to 10 s until the name view exists and is non-empty, which means the page has
		// been built and filled. The runUntil result is not asserted, so a timeout surfaces in the
		// caller's later asserts.
		AppHost.runUntil(() -> main.findViewById(R.id.center_account_name) != null && text(main, R.id.center_account_name).length() > 0, 10000);
		return main;
	}

	/** Hands the finished child's result back to the activity that started it. */
	static void back(Activity parent, Activity child) {
		// Uses the child's own launch intent as the request, with the result code and data the
		// child set before finishing, so the parent's onActivityResult sees them as a real return.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Depth-first search for the first clickable TextView whose text equals text exactly.
	 * Non-clickable labels with the same text are passed over, so buttons are found rather than
	 * captions. Returns null when no view matches.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void centreShowsAccountSignsInTodaysCourseAndOpensIt() throws Exception {
		// Starts with a stale nick, so the asserts below prove that the centre shows the server's
		// name for id 2.
		MainAct main = centre("2", "旧名");
		AppHost.run(1500);
		AppHost.screenshot(main, "centre-player");
		assertEquals("小雪", text(main, R.id.center_account_name));
		assertEquals("小雪", text(main, R.id.left_menu_account_tv));
		assertEquals("2", text(main, R.id.center_class_count));
		// For this account the coach section is GONE.
		assertEquals(View.GONE, main.findViewById(R.id.center_coach_layout).getVisibility());
		// The sign-in control is a clickable text inside a row of the today list, so it is found
		// by its text within center_today_rl.
		View sign = withText(main.findViewById(R.id.center_today_rl), "签到");
		sign.performClick();
		// After the stub confirms, the same view switches its text to "评价". The 300 ms run lets
		// that update land before it is read.
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("签到成功"), 5000));
		AppHost.run(300);
		assertEquals("评价", ((TextView) sign).getText().toString());
		// The stub's course list for user 2 now reports order 1001 with status 3. This shows that
		// the sign-in reached the server and not only the screen.
		assertTrue(api("action=myCourseList&userID=2").contains("\"orderID\":\"1001\",\"courseName\":\"双板入门课\",\"courseHours\":\"4\",\"courseDays\":\"2\",\"status\":3"));
		ListView today = main.findViewById(R.id.center_today_rl);
		// Tapping the first row must open ClassDetailAct, with that row's order id passed as the
		// "orderId" extra.
		today.performItemClick(today.getChildAt(0), 0, 0);
		Activity detail = AppHost.next(main);
		assertTrue(detail instanceof ClassDetailAct);
		assertEquals("1001", detail.getIntent().getStringExtra("orderId"));
	}

	@Test
	public void settingsSaveProfileAndCentreAndMenuShowIt() throws Exception {
		MainAct main = centre("2", "小雪");
		main.findViewById(R.id.center_title_setting).performClick();
		// Each edit screen below follows the same steps. It is opened from its settings row,
		// filled and saved, and must finish within 5 s. Its result is then handed back so
		// SettingAct updates its rows.
		SettingAct setting = (SettingAct) AppHost.next(main);
		assertTrue(AppHost.visibleText(setting).contains("小雪\n"));
		assertTrue(AppHost.visibleText(setting).contains("北京\n"));

		setting.findViewById(R.id.setting_name_rl).performClick();
		Activity nick = AppHost.next(setting);
		((EditText) nick.findViewById(R.id.setting_nickname_et)).setText("雪花");
		nick.findViewById(R.id.title_save).performClick();
		assertTrue(AppHost.runUntil(nick::isFinishing, 5000));
		back(setting, nick);

		setting.findViewById(R.id.setting_city_rl).performClick();
		Activity city = AppHost.next(setting);
		ListView cities = city.findViewById(R.id.setting_list);
		// Picks the second city row (position 1). The final checks expect it as 张家口 with cityID 2.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		city.findViewById(R.id.title_save).performClick();
		assertTrue(AppHost.runUntil(city::isFinishing, 5000));
		back(setting, city);

		setting.findViewById(R.id.setting_level_rl).performClick();
		Activity level = AppHost.next(setting);
		ListView levels = level.findViewById(R.id.setting_list);
		// Picks the third level row (position 2). The final checks expect it as 专业 with
		// equipmentLevel 3.
		levels.performItemClick(levels.getChildAt(2), 2, 2);
		AppHost.run(200);
		AppHost.screenshot(level, "setting-level");
		level.findViewById(R.id.title_save).performClick();
		assertTrue(AppHost.runUntil(level::isFinishing, 5000));
		back(setting, level);

		setting.findViewById(R.id.setting_img_rl).performClick();
		// The avatar row opens a dialog, where pic_alurm starts an ACTION_PICK request. Answering
		// that request must start the crop intent checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_alurm).performClick();
		Intent pick = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(setting).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap face = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		face.eraseColor(0xffcc3333);
		// The crop answer carries a 320x320 bitmap in "data". The screen uploads it and toasts
		// "头像保存成功！" once the upload succeeds.
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("头像保存成功！"), 5000));
		AppHost.run(1500);
		AppHost.screenshot(setting, "setting");
		// The settings page must now show the new nick, city and level, in this order.
		assertTrue(AppHost.visibleText(setting).contains("雪花\n我的二维码\n所在城市\n张家口\n装备水平\n专业\n"));
		JSONObject user = new JSONObject(api("action=userInfo&id=2"));
		// The stub's user record confirms all three saves at once: nick, cityID and equipmentLevel
		// joined with "|".
		assertEquals("雪花|2|3", user.getString("nickName") + "|" + user.getString("cityID") + "|" + user.getString("equipmentLevel"));
		// The account held by SettingAct must carry the head image URL that the server assigned to
		// the upload.
		assertEquals(user.getString("headImg"), setting.account.getHeadImg());

		setting.findViewById(R.id.setting_code_rl).performClick();
		Activity code = AppHost.next(setting);
		// The QR image is set after the screen opens, so the wait lasts until the image view holds
		// a BitmapDrawable.
		AppHost.runUntil(() -> ((android.widget.ImageView) code.findViewById(R.id.setting_code_img)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 5000);
		AppHost.screenshot(code, "setting-code");
		assertTrue(AppHost.visibleText(code).contains("我的二维码\n雪花\n"));
		setting.findViewById(R.id.setting_about_rl).performClick();
		assertTrue(AppHost.visibleText(AppHost.next(setting)).startsWith("关于\n"));
		// The row with id setting_exit_rl opens ModifyPwdAct.
		setting.findViewById(R.id.setting_exit_rl).performClick();
		assertTrue(AppHost.next(setting) instanceof ModifyPwdAct);

		setting.findViewById(R.id.title_back).performClick();
		// Leaving settings hands its result to MainAct. After that, both the centre and the side
		// menu must show the new nick.
		back(main, setting);
		AppHost.run(1000);
		AppHost.screenshot(main, "centre-after-settings");
		assertEquals("雪花", text(main, R.id.center_account_name));
		assertEquals("雪花", text(main, R.id.left_menu_account_tv));
	}

	@Test
	public void settingsChecks() throws Exception {
		// An account with an empty headImg and cityID 1. The city row should therefore show 北京 and
		// pass "1" on to the city screen.
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account",
				"{\"id\":\"2\",\"nickName\":\"小雪\",\"headImg\":\"\",\"cityID\":\"1\"}");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// MainAct starts without an active network, which is restored right after. The settings
		// screen must then still show the values from the stored account.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		main.selectPage(8);
		AppHost.run(300);
		shadowOf(cm).setActiveNetworkInfo(network);
		main.findViewById(R.id.center_title_setting).performClick();
		SettingAct setting = (SettingAct) AppHost.next(main);
		assertTrue(AppHost.visibleText(setting).contains("小雪\n我的二维码\n所在城市\n北京\n"));
		setting.findViewById(R.id.setting_city_rl).performClick();
		// The city screen receives the stored cityID as its "city" extra.
		assertEquals("1", AppHost.next(setting).getIntent().getStringExtra("city"));

		setting.findViewById(R.id.setting_name_rl).performClick();
		Activity nick = AppHost.next(setting);
		((EditText) nick.findViewById(R.id.setting_nickname_et)).setText("  ");
		nick.findViewById(R.id.title_save).performClick();
		AppHost.run(500);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());

		setting.findViewById(R.id.setting_img_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_camera).performClick();
		Intent camera = shadowOf(setting).getNextStartedActivity();
		// A cancelled camera answer starts nothing further.
		shadowOf(setting).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(setting).getNextStartedActivity());
		setting.findViewById(R.id.setting_img_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_camera).performClick();
		camera = shadowOf(setting).getNextStartedActivity();
		// An OK camera answer goes on to the crop intent, even when it carries null data.
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", shadowOf(setting).getNextStartedActivity().getAction());

		setting.findViewById(R.id.title_back).performClick();
		// The stored nick is still "小雪" after leaving, because the blank nick was never saved.
		assertEquals("小雪", UserPrefs.getAccount(setting).getNickName());
	}

	@Test
	public void changePasswordChecksThenLoginTakesTheNewOne() throws Exception {
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"2\",\"nickName\":\"小雪\"}");
		// SettingAct is launched directly with a minimal account, and the password screen is
		// reached through setting_exit_rl.
		SettingAct setting = AppHost.launch(SettingAct.class, new Intent());
		setting.findViewById(R.id.setting_exit_rl).performClick();
		Activity pwd = AppHost.next(setting);
		EditText oldPassword = pwd.findViewById(R.id.modify_old);
		EditText newPassword = pwd.findViewById(R.id.modify_new);
		// The confirm button is found by its text "确定".
		View ok = withText(pwd.getWindow().getDecorView(), "确定");
		ConnectivityManager cm = (ConnectivityManager) pwd.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the first tap toasts network_error before any field check runs.
		shadowOf(cm).setActiveNetworkInfo(null);
		ok.performClick();
		assertEquals(pwd.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		ok.performClick();
		// With the network back, the field checks run in order: empty old password first, then
		// empty new password.
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		oldPassword.setText("123456");
		ok.performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		newPassword.setText(" 123456 ");
		ok.performClick();
		// A new password equal to the old one after trimming (" 123456 " against "123456") is
		// refused with "密码不能相同".
		assertEquals("密码不能相同", ShadowToast.getTextOfLatestToast());
		oldPassword.setText("111111");
		newPassword.setText("654321");
		ok.performClick();
		// A wrong old password gets "原密码错误" from the server, followed by a second toast "失败", and
		// the screen stays open.
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("原密码错误"), 5000));
		AppHost.run(300);
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
		oldPassword.setText("123456");
		ok.performClick();
		// With the right old password the screen finishes and the last toast is "成功".
		assertTrue(AppHost.runUntil(pwd::isFinishing, 5000));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());

		// The account is cleared so that LoginAct starts logged out. For phone 13800000002, the
		// old password must now be refused and the new one accepted, storing user id "2".
		UserPrefs.clearAccount(setting);
		LoginAct login = AppHost.launch(LoginAct.class, new Intent());
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		withText(login.getWindow().getDecorView(), "登录").performClick();
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("手机号或密码错误"), 5000));
		((EditText) login.findViewById(R.id.login_pwd)).setText("654321");
		withText(login.getWindow().getDecorView(), "登录").performClick();
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("登录成功！"), 5000));
		assertEquals("2", UserPrefs.getUserId(login));
		assertTrue(AppHost.runUntil(login::isFinishing, 10000)); // the chat sign-in has ended too
	}
}
