/*
 * Drives the coach page of MainAct under Robolectric: each test stores a logged-in coach account,
 * opens page 1 of the main screen and checks the card's text, the swipe ends, the filter menu and
 * the comment panel. It reads the results through the fragment's fields and the toasts the page
 * raises. setUp must run first, since it starts the server, resets ApiStub and clears animations.
 * The helpers text, toastAfter, swipe and filter all act on the main and page fields, which only
 * openCoaches sets, so they work only after it has returned.
 */
package com.quatatra.ski.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quatatra.ski.AppHost.api;
import static com.quatatra.ski.AppHost.find;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.utils.AppPrefs;
import com.quatatra.ski.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

/** Coach page jobs: browse one card at a time, filter, coach comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoachJobsTest {
	/**
	 * Both fields are set by openCoaches and stay null until it runs; every helper below reads
	 * them.
	 */
	private MainAct main;
	private CoachFragment page;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		// Resets ApiStub's rows so a comment posted by an earlier test cannot change the counts
		// asserted here.
		ApiStub.reset();
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations(); // an earlier test's card animation must not hold the card
		// The basicInfo answer is written to AppPrefs under "baseinfo" before any activity is
		// launched.
		AppPrefs.putString(RuntimeEnvironment.getApplication(), "baseinfo", api("action=basicInfo"));
	}

	/** Stores a seed account (city 1) as logged in, then opens the coach page from the main screen. */
	private void openCoaches(String id, String level) {
		// The account JSON is built by string concatenation, so id and level must not contain
		// quotes. cityID is fixed at 1; together with level it gives the first list's filter.
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account",
				"{\"id\":\"" + id + "\",\"type\":\"coach\",\"cityID\":\"1\",\"sportLevel\":\"" + level + "\"}");
		main = AppHost.launch(MainAct.class, new Intent());
		// Lets MainAct settle for 500 ms before page 1 is selected.
		AppHost.run(500);
		main.selectPage(1);
		// The fragment swap is asynchronous, so this waits up to 3 s for a CoachFragment in
		// main_content before the cast on the next line.
		AppHost.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CoachFragment, 3000);
		page = (CoachFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// The wait also ends on any toast, so a failed load stops early instead of waiting the
		// full 5 s; the caller's assertions on page.coach then fail.
		AppHost.runUntil(() -> page.coach != null || ShadowToast.getLatestToast() != null, 5000);
	}

	private String text(int id) {
		// Looks up the id in the fragment's view, not the activity's, and casts it to TextView; a
		// view of another kind throws ClassCastException.
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}

	private String toastAfter(Runnable action) {
		// The reset comes first so a toast left over from an earlier step cannot end the wait
		// below.
		ShadowToast.reset();
		action.run();
		AppHost.runUntil(() -> ShadowToast.getLatestToast() != null, 3000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags the card (its touch listener, as Android calls it) two thirds of the screen width to the left (next) or right (previous). */
	private void swipe(boolean next) {
		AppHost.run(500); // the card's spring-back ends first
		com.quatatra.ski.view.SwipeView card = page.contentSwipeView;
		// Example: on a display 1080 px wide, dx is -720 px for next (a drag to the left) and +720
		// px for previous.
		float dx = card.getResources().getDisplayMetrics().widthPixels * 2 / 3f * (next ? -1 : 1);
		long t = SystemClock.uptimeMillis();
		// The events go straight to the card's onTouch, so no parent can intercept them. They form
		// one gesture started at t: down, move and up, 50 ms apart.
		card.onTouch(card, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
		card.onTouch(card, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400 + dx, 400, 0));
		card.onTouch(card, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400 + dx, 400, 0));
		// 600 ms lets the card's animation and any page change finish before callers read the
		// card.
		AppHost.run(600);
	}

	/** Opens the filter menu from the title, taps the named entries, then "筛选". */
	private void filter(String... names) {
		// After each tap the menu gets 500 ms to redraw. find searches the whole window by text,
		// so names must match a shown label exactly. No wait follows the final tap on 筛选; callers
		// wait on coachList themselves.
		page.getView().findViewById(R.id.coach_title_filtrate).performClick();
		AppHost.run(500);
		for (String name : names) {
			find(main.getWindow().getDecorView(), name).performClick();
			AppHost.run(500);
		}
		find(main.getWindow().getDecorView(), "筛选").performClick();
	}

	/** The account's city and level filter the first list; the card shows the coach; swipes stop at both ends;
	 * the menu's choice reaches the request; a filter with no coach leaves no card behind. */
	@Test
	public void browseAndFilter() throws Exception {
		// Coach 3 at level 2: the list for city 1 at that level holds only 李白桦, so both swipes
		// below hit an end.
		openCoaches("3", "2");
		assertEquals("李白桦", page.coach.getName());
		assertEquals("李白桦", text(R.id.product_account_name));
		assertEquals("白桦林滑雪场", text(R.id.product_detail_address));
		assertEquals("￥200/小时", text(R.id.product_detail_price));
		assertEquals("中级", text(R.id.product_detail_level));
		assertEquals("查看 0 评论", text(R.id.coacch_comment_count));
		AppHost.screenshot(main, "coach-browse");
		com.quatatra.ski.view.AutoScrollViewPager media = (com.quatatra.ski.view.AutoScrollViewPager) page.getView().findViewById(R.id.product_detail_pager);
		assertEquals(1, media.getAdapter().getCount()); // the newest share's picture
		// The order button starts an activity with coach_type 2 and the coach as a serializable
		// extra; getNextStartedActivity takes that intent from Robolectric's queue.
		page.getView().findViewById(R.id.product_order).performClick();
		Intent order = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(2, order.getIntExtra("coach_type", 0));
		assertEquals("李白桦", ((com.quatatra.ski.model.CoachModel) order.getSerializableExtra("data")).getName());
		String last = main.getString(R.string.last_one), first = main.getString(R.string.first_one);
		// With a single card, a swipe either way stays on it and toasts last_one or first_one.
		assertEquals(last, toastAfter(() -> swipe(true)));
		assertEquals(first, toastAfter(() -> swipe(false)));

		filter("中级教练"); // deselects the seeded level: city 1, any level
		// City 1 at any level gives two coaches: 张雪峰 first and 李白桦 second, as the next swipe
		// shows.
		AppHost.runUntil(() -> page.coachList.size() == 2, 5000);
		assertEquals("张雪峰", page.coach.getName());
		swipe(true);
		assertEquals("李白桦", text(R.id.product_account_name));

		// A city and then a resort narrow the list to the single coach 王松林.
		filter("张家口", "雪松滑雪场");
		AppHost.runUntil(() -> page.coachList.size() == 1, 5000);
		assertEquals("王松林", text(R.id.product_account_name));
		AppHost.screenshot(main, "coach-filter");

		// 吉林 has no coach, so the page toasts filter_null, shows the empty label and hides the
		// card layout.
		String none = toastAfter(() -> filter("吉林"));
		assertEquals(main.getString(R.string.filter_null), none);
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.coach_no_data_tv).getVisibility());
		// isShown also counts the view as hidden when a parent is hidden, which getVisibility
		// alone would not.
		assertFalse(page.getView().findViewById(R.id.content_layout).isShown());
		AppHost.screenshot(main, "coach-none");
	}

	/** The panel loads the coach's comments; a blank comment is refused; a comment is posted, shown on top and
	 * counted; a transport error toasts the failure. */
	@Test
	public void coachComments() throws Exception {
		// Coach 1 at level 3 opens on 张雪峰, whose two comments load when the panel expands.
		openCoaches("1", "3");
		assertEquals("张雪峰", page.coach.getName());
		page.slidingPanel.expandPanel();
		AppHost.runUntil(() -> page.commentList.size() == 2, 5000);
		// The adapter holds one entry more than commentList, so subtracting one checks that both
		// comments reached the list view.
		assertEquals(2, page.commentListView.getRefreshableView().getAdapter().getCount() - 1);
		assertEquals(main.getString(R.string.comment_input_null), toastAfter(() -> {
			// Input of spaces only counts as empty and is refused with comment_input_null.
			page.commentInput.setText("  ");
			page.getView().findViewById(R.id.comment_bt).performClick();
		}));
		assertEquals(main.getString(R.string.send_comment_success), toastAfter(() -> {
			page.commentInput.setText("雪况不错");
			page.getView().findViewById(R.id.comment_bt).performClick();
		}));
		// The posted comment goes to index 0, its author comes back as 张教练, the count label goes
		// from 2 to 3 and the input is cleared.
		assertEquals("雪况不错", page.commentList.get(0).getComment());
		assertEquals("张教练", page.commentList.get(0).getUser().getNickName());
		assertEquals("查看 3 评论", text(R.id.coacch_comment_count));
		assertEquals("", page.commentInput.getText().toString());
		// Reading page 1 of the comment list straight from the API shows the comment was stored,
		// not only added to the page's list.
		assertTrue(api("action=coachCommentList&coachID=1&page=1&count=30").contains("雪况不错"));
		AppHost.screenshot(main, "coach-comments");

		// With the server unreachable the post fails in transport, and the page toasts
		// send_comment_failure.
		assertEquals(main.getString(R.string.send_comment_failure), AppHost.withoutServer(() -> toastAfter(() -> {
			page.commentInput.setText("再来一条");
			page.getView().findViewById(R.id.comment_bt).performClick();
		})));
	}
}
