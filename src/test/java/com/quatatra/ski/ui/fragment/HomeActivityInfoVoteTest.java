/*
 * Checks vote activities: the card page inside MainAct, reached from the left menu or a home row,
 * and ActivityAct's vote grid with its description and winner tabs. setUp resets ApiStub, clears
 * the token and the static animations and stores a player account. activityPage opens the card
 * page and waits for a title. swipe drives the card with real touch events. vote taps the first
 * grid sign and checks its count, icon and listener; the signs are found by walking the grid's
 * view tree with collect.
 */
package com.quatatra.ski.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quatatra.ski.AppHost.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.ui.act.ActivityAct;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.slidinguppanel.SlidingUpPanelLayout;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import apistub.ApiStub;

/** Vote activities: the card page with its comments, and the detail screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityInfoVoteTest {
	@Before
	public void setUp() {
		ApiStub.reset();
		// The token lives on the application object, so it is cleared to keep an earlier test's
		// value out.
		SkiApplication.getInstance().setToken(null);
		// nineoldandroids keeps its running animations in statics; an earlier test's would stall the card's
		ValueAnimator.clearAllAnimations();
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"2\",\"nickName\":\"小雪\",\"type\":\"player\"}");
	}

	/**
	 * Sent through dispatchTouchEvent, so the card's parents see the gesture too. The 200 ms pause
	 * after down and the 200 ms gap to the move make it a slow drag. Positive dx drags right to
	 * the previous card, negative dx left to the next, and the final 1 s lets the card settle.
	 */
	private static void swipe(View card, float dx) {
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		AppHost.run(200);
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 200 + dx, 10, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 200 + dx, 10, 0));
		AppHost.run(1000);
	}

	private MainAct activityPage() {
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		main.findViewById(R.id.left_menu_activity_tv).performClick();
		AppHost.runUntil(() -> main.findViewById(R.id.activity_main_detail_title) != null
				&& text(main, R.id.activity_main_detail_title).length() > 0, 8000);
		AppHost.run(500);
		return main;
	}

	@Test
	public void cardsSwipeAndComment() throws Exception {
		MainAct main = activityPage();
		assertEquals("最受欢迎滑雪教练评选", text(main, R.id.activity_main_detail_title));
		AppHost.screenshot(main, "activity-card");
		// The first card lists its three vote objects, ranked 1 to 3.
		assertTrue(AppHost.visibleText(main), AppHost.visibleText(main).contains("1\n张雪峰\n2\n银峰平日票\n3\n全地域双板"));
		View card = main.findViewById(R.id.content_layout);
		// A 250 px drag to the right on the first card stays put and toasts first_one.
		swipe(card, 250);
		assertEquals(main.getString(R.string.first_one), ShadowToast.getTextOfLatestToast());
		swipe(card, -250);
		// There are three cards. Two left drags reach the last, 装备口碑榜, and a third toasts
		// last_one; two right drags then return to the first.
		assertEquals("去年雪季最佳雪场", text(main, R.id.activity_main_detail_title));
		swipe(card, -250);
		swipe(card, -250);
		assertEquals(main.getString(R.string.last_one), ShadowToast.getTextOfLatestToast());
		assertEquals("装备口碑榜", text(main, R.id.activity_main_detail_title));
		swipe(card, 250);
		swipe(card, 250);
		assertEquals("最受欢迎滑雪教练评选", text(main, R.id.activity_main_detail_title));

		// comments: opening the panel reads them; an empty one is refused; a new one goes on top, the count grows
		ActivityFragment page = (ActivityFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// Before the panel opens, the label already shows the card's single comment.
		assertEquals("查看 1 评论", text(main, R.id.activity_main_comment_count));
		((SlidingUpPanelLayout) main.findViewById(R.id.activity_main_slidingview)).expandPanel();
		AppHost.runUntil(() -> page.comments.size() == 1, 8000);
		assertEquals("支持张教练", page.comments.get(0).getComment());
		// Tapping send with an empty input toasts comment_input_null at once.
		main.findViewById(R.id.comment_bt).performClick();
		assertEquals(main.getString(R.string.comment_input_null), ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.comment_input_et)).setText("雪场也很棒");
		main.findViewById(R.id.comment_bt).performClick();
		AppHost.runUntil(() -> page.comments.size() == 2, 8000);
		assertEquals("查看 2 评论", text(main, R.id.activity_main_comment_count));
		// The new comment is at index 0, by 小雪, the nickname stored in setUp.
		assertEquals("小雪", page.comments.get(0).getUser().getNickName());
		// pull down reads the stand-in's list back, newest first; pull up at its end says no more
		page.comments.clear();
		page.onPullDownToRefresh(page.commentListView);
		AppHost.runUntil(() -> page.comments.size() == 2, 8000);
		assertEquals("雪场也很棒", page.comments.get(0).getComment());
		// Both comments fit on one page, so the pull up toasts no_more without waiting.
		page.onPullUpToRefresh(page.commentListView);
		assertEquals(main.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
		AppHost.run(500);
		AppHost.screenshot(main, "activity-comment");
	}

	@Test
	public void lastCardLoadsTheNextPage() {
		ApiStub.copyRows("activities", "2", 30); // 33 activities: page 1 holds 30
		MainAct main = activityPage();
		ActivityFragment page = (ActivityFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// Page 1 holds 30 of the 33 activities.
		assertEquals(30, page.activityManager.getActivities().size());
		// Jumps to index 29, the last card of page 1, and shows it, so the left swipe below asks
		// for page 2.
		page.activityManager.setCurrentIndex(29);
		page.showCurrentActivity();
		swipe(main.findViewById(R.id.content_layout), -250);
		// Page 2 adds the last 3, for 33 in all. The index moves to 30, the first new card, a copy
		// of row 2 titled 去年雪季最佳雪场, and page becomes 2.
		assertTrue(AppHost.runUntil(() -> page.activityManager.getActivities().size() == 33, 8000));
		AppHost.run(500);
		assertEquals(30, page.activityManager.getCurrentIndex());
		assertEquals("去年雪季最佳雪场", text(main, R.id.activity_main_detail_title));
		assertEquals(2, page.page);
	}

	@Test
	public void homeVoteRowOpensItsActivitiesOnce() {
		MainAct main = AppHost.launch(MainAct.class, new Intent());
		AppHost.runUntil(() -> ((ListView) main.findViewById(R.id.home_list)).getCount() == 11, 8000);
		ListView home = (ListView) main.findViewById(R.id.home_list);
		home.performItemClick(null, 10, 10); // type 2, channel vote, condition status 2
		assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.activity_main_detail_title) != null
				&& text(main, R.id.activity_main_detail_title).length() > 0, 8000));
		// Only the activity that the row's condition selects is loaded, and the token stays null.
		assertEquals("去年雪季最佳雪场", text(main, R.id.activity_main_detail_title));
		assertEquals(1, SkiApplication.getInstance().activityState.getActivities().size());
		assertNull(SkiApplication.getInstance().getToken());
	}

	@Test
	public void detailVotesAndShowsTabs() throws Exception {
		MainAct main = activityPage();
		View card = main.findViewById(R.id.content_layout);
		// A down and an up at the same point 50 ms apart make a tap, which opens ActivityAct for
		// the current card; AppHost.next returns that started activity.
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 10, 0));
		ActivityAct act = (ActivityAct) AppHost.next(main);
		AppHost.run(1000);
		AppHost.screenshot(act, "activity-vote");
		assertTrue(AppHost.visibleText(act), AppHost.visibleText(act).contains("张雪峰"));
		// The first vote object starts at 12 votes.
		vote(act, 12);
		AppHost.screenshot(act, "activity-voted");

		act.findViewById(R.id.activity_desc).performClick();
		AppHost.run(500);
		AppHost.screenshot(act, "activity-desc");
		// The time label holds two dates in yyyy.MM.dd form joined by a dash.
		assertTrue(text(act, R.id.desc_time).matches("\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));
		assertTrue(shadowOf((WebView) act.findViewById(R.id.desc_description_webview)).getLastLoadDataWithBaseURL().data.contains("为你喜爱的教练投票"));
		act.findViewById(R.id.activity_win).performClick();
		AppHost.run(500);
		// The winner tab's fragment is found by using its class name as the tag; its first child
		// is the WebView with the results text.
		View winPage = act.getSupportFragmentManager().findFragmentByTag(ActivityWinFragment.class.getName()).getView();
		assertTrue(winPage.isShown());
		WebView win = (WebView) ((ViewGroup) winPage).getChildAt(0);
		assertTrue(shadowOf(win).getLastLoadDataWithBaseURL().data.contains("投票结束后公布获奖名单"));
	}

	@Test
	public void detailFromHomeLoadsVoteDetail() throws Exception {
		// Launched as if from the home feed with activity 1, so the screen loads the vote detail
		// itself; the progress dialog must be gone once the names show.
		ActivityAct act = AppHost.launch(ActivityAct.class, new Intent().putExtra("from_home", true).putExtra("data_from_home", 1));
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(act).contains("张雪峰"), 8000));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse(progress != null && progress.isShowing());
		assertEquals(1, act.getActivityModel().getStatus());
		// a transport error on the vote: the progress goes away and the failure shows
		AppHost.withoutServer(() -> {
			((ImageView) signs(act)[1]).performClick();
			AppHost.runUntil(() -> act.getString(R.string.refresh_list_failure).equals(ShadowToast.getTextOfLatestToast()), 8000);
		});
		// The failed vote on the second sign leaves the first sign unvoted, so vote() can still
		// start from 12.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		vote(act, 12);
		act.findViewById(R.id.activity_desc).performClick();
		AppHost.run(500);
		assertTrue(text(act, R.id.desc_time).matches("\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));
		// This launch path fills the prize WebView, which is read here.
		assertTrue(shadowOf((WebView) act.findViewById(R.id.desc_prize_webview)).getLastLoadDataWithBaseURL().data.contains("投票者抽奖送雪票"));
		AppHost.screenshot(act, "activity-desc-from-home");
	}

	/**
	 * Returns the vote_item_sign views in depth-first view order, so index 0 is the first vote
	 * object's sign.
	 */
	private static View[] signs(ActivityAct act) {
		ViewGroup grid = (ViewGroup) act.findViewById(R.id.vote_gridview);
		java.util.List<View> out = new java.util.ArrayList<View>();
		collect(grid, out);
		return out.toArray(new View[0]);
	}

	private static void collect(View view, java.util.List<View> out) {
		// The view itself is checked before its children, so a sign nested at any depth is
		// collected.
		if (view.getId() == R.id.vote_item_sign) out.add(view);
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Votes for the first object: its count goes up by one, its icon turns to voted, a second tap does nothing. */
	private static void vote(ActivityAct act, int before) {
		ImageView sign = (ImageView) signs(act)[0];
		assertEquals(R.drawable.vote, shadowOf(sign.getDrawable()).getCreatedFromResId());
		sign.performClick();
		// Waits on the model's flag, then gives the grid 300 ms to redraw.
		AppHost.runUntil(() -> act.getActivityModel().getVoteObject().get(0).getFlag() == 1, 8000);
		AppHost.run(300);
		assertEquals(before + 1, act.getActivityModel().getVoteObject().get(0).getVotes());
		// The sign is looked up again after the redraw instead of reusing the view found before
		// the tap.
		sign = (ImageView) signs(act)[0];
		assertEquals(R.drawable.voted, shadowOf(sign.getDrawable()).getCreatedFromResId());
		assertFalse(sign.hasOnClickListeners());
	}
}
