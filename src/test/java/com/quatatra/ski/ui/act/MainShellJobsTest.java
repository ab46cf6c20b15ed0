/*
 * Drives the main screen end to end under Robolectric against a stubbed API server, advancing the
 * main looper with AppHost.run or AppHost.runUntil before each check, because menus, fragment
 * changes and network replies all complete asynchronously. Each test starts from a reset stub and
 * a signed-in player, then launches MainAct. The tests walk every left-menu entry and its right
 * menu, take the upgrade dialog in its forced and optional forms through to the download service
 * and the installer intent, and log out from the settings page. PNG screenshots are written along
 * the way.
 */
package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.logic.DownService;
import com.quatatra.ski.ui.fragment.ActivityFragment;
import com.quatatra.ski.ui.fragment.CenterFragment;
import com.quatatra.ski.ui.fragment.CoachFragment;
import com.quatatra.ski.ui.fragment.EquipmentFragment;
import com.quatatra.ski.ui.fragment.HomeFragment;
import com.quatatra.ski.ui.fragment.InformationFragment;
import com.quatatra.ski.ui.fragment.MessageFragment;
import com.quatatra.ski.ui.fragment.SkiTicketFragment;
import com.quatatra.ski.ui.fragment.TeamFragment;
import com.quatatra.ski.utils.CryptoUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiStub;

/** The main shell with its left menu, the upgrade dialog and logging out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainShellJobsTest {
	/**
	 * Application context, used to reach the download manager, the started-activity record and the
	 * stored account.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		// The order matters: the stub is reset after the server is up so that a version or account
		// set by an earlier test cannot leak in, and sign-in comes last so MainAct opens as a
		// signed-in player.
		AppHost.startServer();
		ApiStub.reset();
		app = RuntimeEnvironment.getApplication();
		AppHost.signInPlayer();
	}

	@Test
	public void everyMenuItemOpensItsPageWithItsRightMenuAndBackClosesThenExits() throws Exception {
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		// Gives the home fragment time to attach before its class is checked.
		AppHost.run(500);
		assertEquals(HomeFragment.class, main.currentFragment.getClass());
		// Each row holds the menu view id, the fragment that entry must show, and whether that
		// page has a right menu; the last row returns to home, so the loop ends where it began.
		Object[][] items = {{R.id.left_menu_coach_tv, CoachFragment.class, true}, {R.id.left_menu_message_tv, MessageFragment.class, false},
				{R.id.left_menu_ticket_tv, SkiTicketFragment.class, true}, {R.id.left_menu_equipment_tv, EquipmentFragment.class, true},
				{R.id.left_menu_activity_tv, ActivityFragment.class, false}, {R.id.left_menu_information_tv, InformationFragment.class, true},
				{R.id.left_menu_team_tv, TeamFragment.class, false}, {R.id.left_menu_center_tv, CenterFragment.class, false},
				{R.id.left_menu_home_tv, HomeFragment.class, false}};
		for (Object[] item : items) {
			main.toggleMenu(true);
			// Waits for the slide animation, since isMenuShowing is only true once the menu has
			// settled.
			AppHost.run(400);
			assertTrue(main.slidingMenu.isMenuShowing());
			main.slidingMenu.getMenu().findViewById((Integer) item[0]).performClick();
			// Longer wait, covering both the menu closing and the fragment transaction.
			AppHost.run(800);
			assertEquals(item[1], main.currentFragment.getClass());
			assertTrue(main.currentFragment.isVisible());
			assertTrue(!main.slidingMenu.isMenuShowing());
			AppHost.screenshot(main, "main-" + ((Class<?>) item[1]).getSimpleName());
			// The page's right menu opens only where it has one.
			main.toggleMenu(false);
			AppHost.run(400);
			// The failure message is the class name, so a wrong page is named; for example the
			// CoachFragment row expects true and the MessageFragment row expects false.
			assertEquals(item[1].toString(), item[2], main.slidingMenu.isMenuShowing());
			if ((Boolean) item[2]) {
				AppHost.screenshot(main, "main-right-" + ((Class<?>) item[1]).getSimpleName());
				// Closes the right menu again so the next pass starts with no menu showing.
				main.toggleMenu(false);
				AppHost.run(400);
			}
		}
		// Back closes an open menu; then two presses exit.
		main.toggleMenu(true);
		AppHost.run(400);
		AppHost.screenshot(main, "main-leftmenu");
		// First press only closes the menu; the second must leave the activity alive and the third
		// finishes it.
		back(main);
		assertTrue(!main.slidingMenu.isMenuShowing());
		back(main);
		assertTrue(!main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void forcedUpgradeShowsDialogWithoutCancelAndOkStartsTheDownload() throws Exception {
		ApiStub.setLatestVersion(2, true);
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		// Polls for up to ten seconds, because the version check answers asynchronously after
		// launch.
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString().trim());
		View cancel = dialog.findViewById(R.id.umeng_update_id_cancel);
		// A forced upgrade hides the cancel button.
		assertTrue(!cancel.isShown());
		screenshot(dialog.getWindow().getDecorView(), "upgrade-forced");
		// Back must not dismiss a forced dialog.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		// Cancelling a forced upgrade (as the listener is told) finishes the main page.
		cancel.performClick();
		assertTrue(main.isFinishing());

		// A fresh launch is needed because the first MainAct is finishing; the wait below also
		// requires a dialog other than the earlier one, so the stale dialog cannot satisfy it.
		MainAct again = AppHost.launch(MainAct.class, new Intent());
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_ok).performClick();
		// OK starts DownService rather than an activity, passing the download address in the url
		// extra.
		Intent service = shadowOf(again).getNextStartedService();
		assertEquals(DownService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://api.service.example/download/ski-latest.apk", service.getStringExtra("url"));
		// Robolectric only records a started service, so it is built and given one start command
		// here to make it enqueue the download.
		Robolectric.buildService(DownService.class, service).create().startCommand(0, 1);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Takes the most recent request, the one the service just enqueued.
		DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
		assertEquals("http://api.service.example/download/ski-latest.apk", shadowOf(request).getUri().toString());
		assertTrue(shadowOf(request).getDestination().toString().endsWith("ski_update.apk"));
		// The system's download service ends the download: the package goes to the installer.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The broadcast reaches the app's completion receiver; the short run lets it start the
		// installer.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		AppHost.run(300);
		Intent install = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void noUpgradeWhenUpToDateAndOptionalUpgradeCancelKeepsMain() {
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		// No dialog can be polled for when none should appear, so a fixed wait gives the version
		// check time to answer.
		AppHost.run(1500);
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpdateDialog));
		ApiStub.setLatestVersion(2, false);
		MainAct again = AppHost.launch(MainAct.class, new Intent());
		assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000));
		View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_cancel);
		assertTrue(cancel.isShown());
		cancel.performClick();
		// Unlike the forced case, cancelling an optional upgrade only dismisses the dialog and
		// leaves MainAct running.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!again.isFinishing());
	}

	@Test
	public void logoutClearsAccountAndChatClosesMainAndOpensLogin() throws Exception {
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		// Gives the chat id a known value, the MD5 hex of user id "2", so the logout can be seen
		// clearing it.
		SkiApplication.getInstance().setHXId(CryptoUtil.md5Hex("2"));
		// Page 8 is the one whose view holds the settings button clicked below.
		main.selectPage(8);
		AppHost.run(1500);
		main.currentFragment.getView().findViewById(R.id.center_title_setting).performClick();
		Activity settings = AppHost.next(main);
		assertEquals(SettingAct.class, settings.getClass());
		AppHost.screenshot(settings, "settings");
		clickText(settings, "退出登录");
		// Logging out must finish both the settings page and MainAct, not only the top screen.
		assertTrue(AppHost.runUntil(() -> main.isFinishing() && settings.isFinishing(), 10000));
		assertNull(UserPrefs.getAccount(app));
		assertNull(SkiApplication.getInstance().getHXId());
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("exit", false));
		// Launching login with the intent it received must leave it open, even though the exit
		// flag is set.
		Activity login = AppHost.launch(LoginAct.class, next);
		assertTrue(!login.isFinishing());
		AppHost.screenshot(login, "after-logout");
	}

	/**
	 * Draws any view, such as a dialog's decor view, into a bitmap of its current size and writes
	 * it under target/screens; FileOutputStream throws if that folder is missing.
	 */
	private static void screenshot(View view, String name) throws Exception {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void back(Activity activity) {
		// A full press, down then up, is sent so handlers on either event see it, then the wait
		// lets a closing menu settle.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.run(400);
	}

	/**
	 * Clicks the first view anywhere in the window whose text matches; the assertion fails when
	 * nothing is found or performClick reports that no click listener ran.
	 */
	private static void clickText(Activity activity, String text) {
		View view = activity.getWindow().getDecorView();
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(text, !found.isEmpty() && found.get(0).performClick());
	}

}
