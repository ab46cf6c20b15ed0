/*
 * Drives MainAct under Robolectric through three of its browse pages: a page is opened by its
 * left-menu index, then the tests wait for its lists to load, drag its card with synthetic
 * touches, open its comment panel, post a comment and apply the sliding menu's filters. Loads
 * finish asynchronously, so every check that depends on one polls with AppHost.runUntil and a time
 * limit. Paging is tested by shrinking the fragment's page-size field and calling
 * refreshCurrentPage. Each comment posted is then read back with a direct api query. setUp must
 * have run before the helpers, since they all act on the launched activity in main.
 */
package com.quatatra.ski.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quatatra.ski.AppHost.api;
import static com.quatatra.ski.AppHost.find;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

/** Area "tickets, equipment, team courses": the three browse pages of MainAct, their filters and comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketsEquipmentTeamTest {
	/**
	 * Set by setUp before each test; open and the sliding-menu lookups go through this activity.
	 */
	private MainAct main;

	@Before
	public void setUp() throws Exception {
		// The counts asserted below, such as ticket 2 having no comments, assume the data as set
		// up here, not as an earlier test left it.
		ApiStub.reset();
		AppHost.startServer();
		// The sign-in comes before the launch because the first lists load for the signed-in
		// account's city.
		AppHost.signInPlayer();
		main = AppHost.launch(MainAct.class, new Intent());
	}

	@Test
	public void ticketsBrowseFilterAndComment() throws Exception {
		// Menu index 3 must show SkiTicketFragment; if the menu order changes, this cast throws
		// ClassCastException.
		SkiTicketFragment page = (SkiTicketFragment) open(3);
		// tickets stays null until the first answer arrives, so the null check comes first in the
		// condition.
		assertTrue(AppHost.runUntil(() -> page.tickets != null && page.tickets.size() == 3, 8000)); // the account's city 北京
		assertEquals("银峰滑雪场\n成人全天票", page.nameView.getText().toString());
		assertEquals("¥180", page.priceView.getText().toString());
		// The wait below expects that expanding the panel brings in the shown ticket's comments.
		page.slidingPanel.expandPanel();
		assertTrue(AppHost.runUntil(() -> page.comments.size() == 1 && page.slidingPanel.isPanelExpanded(), 5000));
		assertEquals("雪道维护得很好", page.comments.get(0).getComment());
		tap(page.commentCountView); // the open panel's bar: the panel closes, the card under it opens nothing
		assertTrue(AppHost.runUntil(() -> !page.slidingPanel.isPanelExpanded(), 5000));
		assertNull(shadowOf(main).getNextStartedActivity());
		AppHost.screenshot(main, "tickets");
		// A right drag on the first card moves nothing and only toasts first_one.
		swipe(page.swipeView, false);
		assertEquals(main.getString(R.string.first_one), ShadowToast.getTextOfLatestToast());
		page.ticketPageSize = 2; // pages of 2, so the 3 tickets take two pages
		// The new size takes effect only on a reload, which here replaces the 3 tickets with page
		// 1's 2.
		main.refreshCurrentPage();
		assertTrue(AppHost.runUntil(() -> page.tickets.size() == 2, 8000));
		swipe(page.swipeView, true);
		swipe(page.swipeView, true); // past the loaded end: page 2 is asked for and appended
		// 2 loaded + 1 from page 2 = 3, and the card stands on the appended ticket, index 2.
		assertTrue(AppHost.runUntil(() -> page.tickets.size() == 3 && page.ticketPosition == 2, 8000));
		// All 3 tickets are loaded and the card is on the last one, so this swipe is expected to
		// toast last_one.
		swipe(page.swipeView, true);
		assertEquals(main.getString(R.string.last_one), ShadowToast.getTextOfLatestToast());
		// Restored so that the filtered load below fetches a full page of 30.
		page.ticketPageSize = 30;
		assertEquals("白桦林滑雪场\n成人四小时票", page.nameView.getText().toString());
		// filter: city 北京 (tapped off and on), site 银峰, date 周末 -> only ticket 2
		View menu = main.getSlidingMenu();
		// The first tap turns the city off and the second turns it on again; the site list then
		// has to load, hence the wait before the site tap.
		click(menu, "北京");
		click(menu, "北京");
		assertTrue(AppHost.runUntil(() -> find(menu, "银峰滑雪场") != null, 5000));
		click(menu, "银峰滑雪场");
		click(menu, "周末");
		// The commit reloads the list with the chosen city, site and date.
		menu.findViewById(R.id.ski_ticket_right_commit).performClick();
		assertTrue(AppHost.runUntil(() -> page.tickets.size() == 1, 8000));
		assertEquals("银峰滑雪场\n成人全天票", page.nameView.getText().toString());
		// The name matches the first unfiltered ticket, so the price (260, not 180) is what shows
		// that this is ticket 2.
		assertEquals("¥260", page.priceView.getText().toString());
		// comments of ticket 2: none; write one
		page.commentInput.setText("雪很好");
		// The button sends commentInput's text for the ticket on the card.
		page.rootView.findViewById(R.id.comment_bt).performClick();
		assertTrue(AppHost.runUntil(() -> page.comments.size() == 1, 5000));
		assertEquals("查看 1 评论", page.commentCountView.getText().toString());
		// Reads page 1 of the comments straight from the API, so this checks the server copy, not
		// the fragment's list.
		assertTrue(api("action=ticketCommentList&ticketID=2&page=1&count=30").contains("雪很好"));
	}

	@Test
	public void equipmentBrowseFilterAndComments() throws Exception {
		// Set before the page opens; the last assertion checks that browsing and filtering leave
		// it unchanged.
		SkiApplication app = SkiApplication.getInstance();
		app.setHXId("chat-2");
		// Menu index 4 must show EquipmentFragment.
		EquipmentFragment page = (EquipmentFragment) open(4);
		assertTrue(AppHost.runUntil(() -> page.equipments.size() == 4, 8000));
		assertEquals("全地域双板", ((TextView) page.getView().findViewById(R.id.equipment_detail_tv)).getText().toString());
		page.slidingPanel.expandPanel();
		assertTrue(AppHost.runUntil(() -> page.comments.size() == 1, 5000));
		assertEquals("板子很稳", page.comments.get(0).getComment());
		AppHost.screenshot(main, "equipment");
		page.commentInput.setText("很轻");
		page.getView().findViewById(R.id.comment_bt).performClick();
		assertTrue(AppHost.runUntil(() -> page.comments.size() == 2, 5000));
		// equipmentID=1 confirms that the comment went to the first item, the one on the card.
		assertTrue(api("action=equipmentCommentList&equipmentID=1&page=1&count=30").contains("很轻"));
		page.equipmentPageSize = 2; // pages of 2: swiping past the second item loads page 2
		main.refreshCurrentPage();
		assertTrue(AppHost.runUntil(() -> page.equipments.size() == 2, 8000));
		swipe(page.swipeView, true);
		swipe(page.swipeView, true);
		// 2 loaded + 2 from page 2 = 4, with the card on index 2, the first item of page 2.
		assertTrue(AppHost.runUntil(() -> page.equipments.size() == 4 && page.selectedPosition == 2, 8000));
		assertEquals("防雾雪镜", ((TextView) page.getView().findViewById(R.id.equipment_detail_tv)).getText().toString());
		page.equipmentPageSize = 30;
		// filter: type 雪镜, brand 雪峰 -> only 防雾雪镜; the chat id stays
		View menu = main.getSlidingMenu();
		// The type list loads asynchronously into the menu, so the taps wait for it.
		assertTrue(AppHost.runUntil(() -> find(menu, "雪镜") != null, 5000));
		click(menu, "雪镜");
		click(menu, "雪峰");
		menu.findViewById(R.id.equipment_right_commit).performClick();
		assertTrue(AppHost.runUntil(() -> page.equipments.size() == 1, 8000));
		assertEquals("防雾雪镜", page.equipments.get(0).getName());
		assertEquals("chat-2", app.getHXId());
	}

	@Test
	public void teamsBrowseAndCommentPaging() throws Exception {
		// Adds 29 comments to course 1; with the one already there, that makes 30, one full page,
		// as the wait after the expand expects.
		for (int i = 1; i < 30; i++) api("action=commentGroupCourse&userID=1&courseID=1&comment=c" + i);
		// Menu index 7 must show TeamFragment.
		TeamFragment page = (TeamFragment) open(7);
		assertTrue(AppHost.runUntil(() -> page.teams.size() == 1, 8000)); // the account's city 北京
		assertEquals("周末双板团课", page.nameText.getText().toString());
		assertEquals("¥300", page.priceText.getText().toString());
		page.slidingPanel.expandPanel();
		assertTrue(AppHost.runUntil(() -> page.comments.size() == 30, 5000));
		page.commentInput.setText("第31条");
		page.getView().findViewById(R.id.comment_bt).performClick();
		// The posted comment is added to the list without a reload: 30 + 1 = 31.
		assertTrue(AppHost.runUntil(() -> page.comments.size() == 31, 5000));
		page.onPullUpToRefresh(page.commentListView); // the list's pull-up: page 2 appends the 31st
		// 31 in the list plus the one comment on server page 2 gives 32.
		assertTrue(AppHost.runUntil(() -> page.comments.size() == 32, 5000));
		page.onPullDownToRefresh(page.commentListView); // pull-down: page 1 replaces
		// Only page 1 is reloaded and it replaces the list, so the count falls back to 30.
		assertTrue(AppHost.runUntil(() -> page.comments.size() == 30, 5000));
		AppHost.screenshot(main, "team");
		// team paging, pages of 1 over all cities: page 2 appends, an empty page 3 steps the page back
		page.pageSize = 1;
		SkiApplication.recordInfo.setCityId("");
		// Reloads page 1 with pages of one team and the city id just set.
		main.refreshCurrentPage();
		assertTrue(AppHost.runUntil(() -> page.teams.size() == 1, 8000));
		swipe(page.swipeView, true);
		// A swipe past the only loaded team asks for page 2 and appends it: 1 + 1 = 2.
		assertTrue(AppHost.runUntil(() -> page.teams.size() == 2, 8000));
		assertEquals("崇礼单板训练营", page.nameText.getText().toString());
		swipe(page.swipeView, true);
		// The empty answer arrives asynchronously, so the toast is polled for rather than read at
		// once.
		assertTrue(AppHost.runUntil(() -> main.getString(R.string.filter_null).equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertEquals(2, page.pageIndex);
	}

	/** Picks the left menu's item as MainAct does and returns the page it shows. */
	private Object open(int item) {
		// Selects the page the same way as a tap on the menu item.
		main.selectPage(item);
		// Gives the fragment transaction time to commit before the lookup below.
		AppHost.run(300);
		// Returns whatever fragment sits in main_content, so callers cast it to the page type they
		// expect.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** Drags the card half a screen left (next) or right (previous), as a finger does. */
	static void swipe(View card, boolean next) {
		AppHost.run(600); // the card's spring-back animation ends first
		// With a screen width of 480, the finger goes down at 240 and is lifted at 0 for next or
		// at 480 for previous; the card itself must be the OnTouchListener, or the casts below
		// throw.
		float w = card.getResources().getDisplayMetrics().widthPixels, x = w / 2, to = next ? 0 : w;
		((View.OnTouchListener) card).onTouch(card, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		((View.OnTouchListener) card).onTouch(card, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 100, 0));
		((View.OnTouchListener) card).onTouch(card, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 100, 0));
		// Lets the card's animation and any page load the swipe started run before the caller
		// asserts.
		AppHost.run(600);
	}

	/** A finger's tap on the middle of the view, delivered through the window. */
	static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates of the centre: a view at (0, 1200) sized 720x100 gives (360, 1250).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// The touch goes in at the root, so whichever view is on top at that point receives it;
		// this is how the ticket test shows that the panel bar, not the card, takes the tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the work the tap posted run before the caller checks.
		AppHost.run(300);
	}

	static void click(View root, String text) {
		// If no view shows the text, find gives null and this throws, which is why the tests wait
		// for items that load late.
		find(root, text).performClick();
	}
}
