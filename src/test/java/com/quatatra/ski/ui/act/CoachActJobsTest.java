/*
 * Robolectric tests drive the coach detail, booking, booking result, class detail, order list and
 * course comment screens against a local HTTP server that AppHost starts and ApiStub fills with
 * fresh data before each test. Each test logs in by writing an account JSON into UserPrefs and
 * launches a screen with an Intent. It then polls with AppHost.runUntil until a field the screen
 * fills or a toast appears, because the answers arrive asynchronously. Some tests call api
 * directly to change or read server data in the middle of a test. Touch helpers send MotionEvent
 * sequences to start pull-to-refresh and scrolling, and reflection reads the refresh flag.
 */
package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quatatra.ski.AppHost.api;
import static com.quatatra.ski.AppHost.find;
import static com.quatatra.ski.AppHost.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

/** Coach detail, booking, booking success, class detail, my orders, my course comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoachActJobsTest {

	@Before
	public void setUp() {
		// The server is started before its data is reset, and toasts are cleared so that later
		// getLatestToast checks only see toasts raised in this test.
		AppHost.startServer();
		ApiStub.reset();
		ShadowToast.reset();
	}

	/**
	 * Only id and type vary; cityID and sportLevel are always 1. The values are joined into the
	 * JSON unescaped, so they must not contain quotes.
	 */
	private static void login(String id, String type) {
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account",
				"{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"cityID\":\"1\",\"sportLevel\":\"1\"}");
	}

	/**
	 * Returns 0 while no adapter is set, so runUntil can poll it before loading ends. The cast
	 * fails if the id names a view that is not an AdapterView. For a ListView the count includes
	 * footer rows.
	 */
	private static int rows(Activity activity, int id) {
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) activity.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static CoachAct openCoach(String coachId, int tab) {
		// COACH_TYPE_EXTRA picks the tab the screen opens on, and the tab constant is passed
		// straight through.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoachAct.class)
				.putExtra("is_coach", true).putExtra("userId", coachId).putExtra(CoachAct.COACH_TYPE_EXTRA, tab);
		CoachAct act = AppHost.launch(CoachAct.class, intent);
		// Waits up to 5000 ms for the coach header or any toast, so an unknown id returns early on
		// its failure toast. The helper returns even if neither appears.
		AppHost.runUntil(() -> act.coach != null || ShadowToast.getLatestToast() != null, 5000);
		return act;
	}

	/** A coach opened by id loads its header; the course tab lists courses and students; the share tab
	 * shows the shares and hides the courses; type 3 opens on the courses; the name opens the certificate. */
	@Test
	public void coachDetail() throws Exception {
		login("2", "player");
		CoachAct act = openCoach("1", CoachAct.TAB_CLASS);
		// openCoach only waits for the header, so the students grid is polled separately before
		// any rows are counted.
		AppHost.runUntil(() -> rows(act, R.id.coach_class_footer_gridview) > 0, 5000);
		assertEquals("张雪峰", text(act, R.id.coach_act_name));
		assertEquals("银峰滑雪场", text(act, R.id.coach_act_address));
		assertEquals("300", text(act, R.id.coach_tab_price));
		assertEquals("1/1", text(act, R.id.coach_tab_appraise));
		ListView courses = (ListView) act.findViewById(R.id.coach_class_listview);
		assertTrue(courses.isShown());
		assertEquals(2 + 1, rows(act, R.id.coach_class_listview)); // two courses and the students footer
		assertEquals(1, rows(act, R.id.coach_class_footer_gridview));
		assertTrue(act.classTabText.isSelected());
		// 10000 is far past the content height, and ScrollView clamps it, so this reaches the
		// bottom for the screenshot.
		act.scrollView.scrollTo(0, 10000);
		AppHost.run(300);
		AppHost.screenshot(act, "coach-detail-courses");

		act.shareTabText.performClick();
		AppHost.runUntil(() -> rows(act, R.id.coach_share_listview) == 3, 5000);
		assertTrue(act.findViewById(R.id.coach_share_listview).isShown());
		assertEquals(View.GONE, courses.getVisibility());
		// Arguments are evaluated left to right, so each event's time is 20 ms after the previous
		// one. The y value falls from 400 to 200, a 200 px upward drag that should scroll the
		// content down.
		long t = android.os.SystemClock.uptimeMillis(); // a finger drags the page up after the tab switch
		for (int[] e : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 400 }, { android.view.MotionEvent.ACTION_MOVE, 380 },
				{ android.view.MotionEvent.ACTION_MOVE, 250 }, { android.view.MotionEvent.ACTION_MOVE, 200 }, { android.view.MotionEvent.ACTION_UP, 200 } }) {
			act.scrollView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 20, e[0], 100, e[1], 0));
		}
		AppHost.run(300);
		// A scrollY above zero shows the drag moved the page after the courses were hidden.
		assertTrue(act.scrollView.getScrollY() > 0);
		AppHost.screenshot(act, "coach-detail-shares");

		act.findViewById(R.id.coach_act_name).performClick();
		Activity cert = AppHost.next(act);
		// The certificate screen receives the coach's image URL as its url extra.
		assertEquals("http://api.service.example/img/cert1.jpg", cert.getIntent().getStringExtra("url"));

		CoachAct otherCoach = openCoach("2", CoachAct.TAB_APPRAISE);
		AppHost.runUntil(() -> rows(otherCoach, R.id.coach_class_listview) == 2, 5000);
		assertTrue(otherCoach.findViewById(R.id.coach_class_listview).isShown());

		// An unknown coach id fails to load; the check is only on the text of the last toast.
		CoachAct missing = openCoach("99", CoachAct.TAB_CLASS);
		AppHost.run(500);
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast()); // after the server's own message
	}

	private static String toastAfter(Runnable action) {
		// Clearing first stops a toast from an earlier step from ending the wait at once.
		ShadowToast.reset();
		action.run();
		AppHost.runUntil(() -> ShadowToast.getLatestToast() != null, 3000);
		// Returns the latest toast's text after waiting up to 3000 ms for one to appear.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens coach 1's detail as player 2 and taps "预约" on its first course (2 days, weekend 800). */
	private static CoachAppointmentAct openBooking() {
		login("2", "player");
		CoachAct coach = openCoach("1", CoachAct.TAB_CLASS);
		AppHost.runUntil(() -> rows(coach, R.id.coach_class_listview) == 3, 5000);
		ListView courses = (ListView) coach.findViewById(R.id.coach_class_listview);
		// Child 0 of the course list is the first course row; its buy button opens the booking
		// screen.
		courses.getChildAt(0).findViewById(R.id.coach_class_item_buy).performClick();
		CoachAppointmentAct book = (CoachAppointmentAct) AppHost.next(coach);
		// The booking screen is ready only when both the coupons and the date row have loaded.
		AppHost.runUntil(() -> book.coupons != null && ((android.view.ViewGroup) book.findViewById(R.id.coach_appointment_date_ll)).getChildCount() > 0, 5000);
		return book;
	}

	/** Weekend dates of the next 60 days without the coach's booked ones; at most `days` dates; too few
	 * refused; the picker's date is chosen; a date taken meanwhile is refused by the server; the order is placed
	 * with the coupon. */
	@Test
	public void bookCourse() throws Exception {
		CoachAppointmentAct book = openBooking();
		android.view.ViewGroup dates = (android.view.ViewGroup) book.findViewById(R.id.coach_appointment_date_ll);
		// today+2 is the date the data holds as already booked for this coach, so it is left out
		// of both tabs.
		String booked = com.quatatra.ski.utils.DateUtil.getDateAfterDays(2);
		int weekend = 0;
		// Mirrors the screen's range of days 1 to 60. For example, with 17 weekend days and a
		// weekday booked date, 17 chips are shown.
		for (int i = 1; i <= 60; i++) {
			String day = com.quatatra.ski.utils.DateUtil.getDateAfterDays(i);
			if (com.quatatra.ski.utils.DateUtil.isWeekend(day) && !day.equals(booked)) weekend++;
		}
		assertEquals(weekend, dates.getChildCount());
		assertEquals(null, dates.findViewWithTag(booked));
		book.normalTimeText.performClick();
		// The formula holds whether the booked day falls on a weekend or not, because it is
		// excluded exactly once. In the example above, 60 - 17 - 1 = 42 weekday chips.
		assertEquals(60 - weekend - 1, dates.getChildCount());
		assertEquals(null, dates.findViewWithTag(booked));
		book.weekTimeText.performClick();
		AppHost.run(300);
		AppHost.screenshot(book, "booking");

		// With nothing chosen the screen asks for a date. With one of the course's two days chosen
		// it refuses because too few are chosen.
		assertEquals(book.getString(R.string.appointment_date_no), toastAfter(() -> book.commitClick(null)));
		dates.getChildAt(0).performClick();
		assertEquals(book.getString(R.string.appointment_date), toastAfter(() -> book.commitClick(null)));
		String second = dates.getChildAt(1).getTag().toString();
		book.findViewById(R.id.coach_appointment_select).performClick();
		AppHost.run(300);
		View picker = book.datePicker.getWindow().getDecorView(); // opens on today, whatever the year
		java.time.LocalDate now = java.time.LocalDate.now();
		assertTrue(find(picker, String.valueOf(now.getYear())) != null && find(picker, String.valueOf(now.getDayOfMonth())) != null);
		String[] ymd = second.split("-");
		// Tags have the form year-month-day, so the split gives the three numbers for setDate.
		// Confirming with OK selects the matching chip, index 1, next to the chip already chosen
		// at index 0.
		book.datePicker.setDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		find(book.datePicker.getWindow().getDecorView(), book.getString(android.R.string.ok)).performClick();
		assertTrue(dates.getChildAt(1).isSelected());
		// Two dates are already chosen, and a third is refused by the course's two-day limit.
		assertEquals("该课程只能预约2天", toastAfter(() -> dates.getChildAt(2).performClick()));

		String first = dates.getChildAt(0).getTag().toString();
		// Another user, 3, books the first offered date through the API, so the pair chosen on the
		// screen now conflicts on the server.
		api("action=courseOrder&courseID=1&coachID=1&siteID=1&userID=3&time=weekend&appointmentDate=" + first + "," + dates.getChildAt(5).getTag());
		assertEquals("所选日期不可预约", toastAfter(() -> book.commitClick(null)));
		// The server refuses, so no next activity is started.
		assertEquals(null, AppHost.next(book));

		// Tapping chip 0 again clears it, and chip 2 is added, leaving chips 1 and 2 as the two
		// dates.
		dates.getChildAt(0).performClick();
		dates.getChildAt(2).performClick();
		// The view showing "20" is tapped as the coupon. The weekend price of 800 minus 20 gives
		// the 780 checked below.
		find(book.getWindow().getDecorView(), "20").performClick();
		book.commitClick(null);
		AppHost.runUntil(() -> org.robolectric.Shadows.shadowOf(book).peekNextStartedActivity() != null, 5000);
		String answer = org.robolectric.Shadows.shadowOf(book).peekNextStartedActivity().getStringExtra("data");
		// The money value may come back as a JSON string or a number, so both forms are accepted.
		assertTrue(answer, answer.contains("\"money\":\"780") || answer.contains("\"money\":780"));
		assertTrue(answer.contains(second) && answer.contains(dates.getChildAt(2).getTag().toString()));
	}

	/** The first two weekend days after the coach's booked today+2, as the booking screen offers them. */
	private static String[] weekendDays() {
		java.util.List<String> out = new java.util.ArrayList<String>();
		// Starting at day 3 skips the booked today+2. Any seven days hold two weekend days, so the
		// loop always ends.
		for (int i = 3; out.size() < 2; i++) {
			String day = com.quatatra.ski.utils.DateUtil.getDateAfterDays(i);
			if (com.quatatra.ski.utils.DateUtil.isWeekend(day)) out.add(day);
		}
		return out.toArray(new String[0]);
	}

	/** The success screen shows the order the booking screen hands it (the stand-in's courseOrder answer),
	 * the site's ticket offer (buy opens TicketBuyAct); paying with the unpaid stand-in keeps the order unpaid
	 * and the screen open. */
	@Test
	public void bookingSuccess() throws Exception {
		login("2", "player");
		String[] days = weekendDays();
		// An order is placed directly through the API so the screen gets a real courseOrder
		// answer.
		String answer = api("action=courseOrder&courseID=1&coachID=1&siteID=1&userID=2&time=weekend&appointmentDate=" + days[0] + "," + days[1]);
		com.google.gson.Gson gson = new com.google.gson.Gson();
		// The coach and first course are read from the same API and passed as extras, the way the
		// booking screen hands them on.
		com.quatatra.ski.model.CoachModel coach = gson.fromJson(api("action=coachDetail&coachID=1"), com.quatatra.ski.model.CoachModel.class);
		String course = new org.json.JSONObject(api("action=coachCourseList&coachID=1")).getJSONArray("list").getJSONObject(0).toString();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentSuccessAct.class).putExtra("data", answer)
				.putExtra("coach", coach).putExtra("model", gson.fromJson(course, com.quatatra.ski.model.CoachCourseModel.class));
		AppointmentSuccessAct act = AppHost.launch(AppointmentSuccessAct.class, intent);
		AppHost.run(500);
		assertEquals("张雪峰", text(act, R.id.appointment_success_name));
		assertEquals("双板入门课", text(act, R.id.appointment_success_class_name));
		assertEquals("4课时(2天)", text(act, R.id.appointment_success_time));
		// 800 is the weekend price for the two dates booked above.
		assertEquals("金额 ¥800.00", text(act, R.id.appointment_success_gold));
		// The label prints each date followed by one space.
		assertEquals("预约时间  " + days[0] + " " + days[1] + " ", text(act, R.id.appointment_success_date));
		assertEquals("您还没有 银峰滑雪场的雪票", text(act, R.id.appointment_success_tip));
		assertEquals("¥180", text(act, R.id.appointment_success_price));
		AppHost.screenshot(act, "booking-success");

		act.buyClick(null);
		// getNextStartedActivity consumes the intent, so the later check after alClick only sees
		// activities started after this point.
		Intent buy = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(TicketBuyAct.class.getName(), buy.getComponent().getClassName());
		assertEquals("1", ((com.quatatra.ski.model.TicketModel) buy.getSerializableExtra("data")).getId());
		Activity buyAct = AppHost.launch(TicketBuyAct.class, buy);
		assertEquals("银峰滑雪场 北京市怀柔区银峰路8号", text(buyAct, R.id.ticket_name));
		AppHost.screenshot(buyAct, "booking-ticket-buy");

		String orderId = new org.json.JSONObject(answer).getJSONObject("order").getString("id");
		// alClick tries to pay. After 2 s no activity has started, and orderDetail still contains
		// code 0.
		act.alClick(null);
		AppHost.run(2000);
		assertEquals(null, org.robolectric.Shadows.shadowOf(act).getNextStartedActivity());
		assertTrue(api("action=orderDetail&orderID=" + orderId).contains("\"code\":\"0\""));

		// The same intent is reused with an answer that has no order. Amounts fall back to 0.00,
		// the date is empty, the ticket frame is gone and paying is refused.
		AppointmentSuccessAct noOrder = AppHost.launch(AppointmentSuccessAct.class, intent.putExtra("data", "{}"));
		assertEquals("双板入门课", text(noOrder, R.id.appointment_success_class_name));
		assertEquals("金额 ¥0.00", text(noOrder, R.id.appointment_success_gold));
		assertEquals("预约时间  ", text(noOrder, R.id.appointment_success_date));
		assertEquals(View.GONE, noOrder.findViewById(R.id.coach_appointment_ticket_fl).getVisibility());
		assertEquals("订单不存在", toastAfter(() -> noOrder.alClick(null)));
	}

	private static ClassDetailAct openClass(String orderId) {
		ShadowToast.reset();
		ClassDetailAct act = AppHost.launch(ClassDetailAct.class,
				new Intent(RuntimeEnvironment.getApplication(), ClassDetailAct.class).putExtra("orderId", orderId));
		// resultStatus stays -1 until a load finishes, so the wait ends on a finished load or on a
		// failure toast.
		AppHost.runUntil(() -> act.resultStatus != -1 || ShadowToast.getLatestToast() != null, 5000);
		return act;
	}

	/** A paid order shows its site, coach and dates; today's date checks in; a reload keeps one grid; an empty
	 * comment is refused; a tread comment is posted once signed in and the stand-in holds it. An unpaid order
	 * shows the pay box, and the unpaid stand-in leaves it there. */
	@Test
	public void classDetail() throws Exception {
		login("2", "player");
		// Order 1001 is paid, so the pay box is hidden and check-in is offered.
		ClassDetailAct act = openClass("1001");
		android.view.ViewGroup grid = (android.view.ViewGroup) act.findViewById(R.id.class_detail_time_ll);
		assertEquals("张雪峰", text(act, R.id.class_detail_account_name));
		assertEquals("银峰滑雪场", text(act, R.id.class_detail_address));
		assertEquals("4课时(2天)", text(act, R.id.class_detail_time));
		assertEquals(View.GONE, act.findViewById(R.id.class_pay).getVisibility());
		com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) act.findViewById(R.id.class_detail_mapview)).getMap();
		// The map shows one overlay and is centred within 0.02 of latitude 40.39.
		assertEquals(1, map.overlays.size());
		assertEquals(40.39, map.target.latitude, 0.02);
		assertEquals(1, grid.getChildCount());
		// Dates in the grid are tagged with their date string, so today's cell is found by
		// DateUtil.getToday.
		View today = grid.findViewWithTag(com.quatatra.ski.utils.DateUtil.getToday());
		assertEquals("签到成功！", toastAfter(() -> today.performClick()));
		assertEquals(View.VISIBLE, act.noCommentLayout.getVisibility());
		// A reload that reaches status 3 rebuilds the grid instead of adding to it, so it still
		// has one child. Once checked in, today's cell no longer carries the tag.
		act.loadOrderDetail();
		AppHost.runUntil(() -> act.resultStatus == 3, 5000);
		assertEquals(1, grid.getChildCount());
		assertEquals(null, grid.findViewWithTag(com.quatatra.ski.utils.DateUtil.getToday()));

		// Tapping comment with empty input raises the empty-input toast and posts nothing.
		assertEquals(act.getString(R.string.comment_input_null), toastAfter(() -> act.findViewById(R.id.class_detail_comment).performClick()));
		// Tread is chosen before the text is entered. The server then stores likeIt 0 with the
		// comment, and status 4 marks that the post finished.
		act.findViewById(R.id.class_detail_tread).performClick();
		act.commentInput.setText("教得很细");
		act.findViewById(R.id.class_detail_comment).performClick();
		AppHost.runUntil(() -> act.resultStatus == 4, 5000);
		assertEquals("教得很细", act.commentDetailText.getText().toString());
		assertTrue(act.hadCommentLayout.isShown());
		AppHost.screenshot(act, "class-detail");
		String detail = api("action=orderDetail&orderID=1001");
		assertTrue(detail, detail.contains("\"comment\":{\"comment\":\"教得很细\",\"likeIt\":0}"));

		String[] days = weekendDays();
		// A fresh order from the booking API gives an unpaid order to open.
		String order = new org.json.JSONObject(api("action=courseOrder&courseID=1&coachID=1&siteID=1&userID=2&time=weekend&appointmentDate="
				+ days[0] + "," + days[1])).getJSONObject("order").getString("id");
		ClassDetailAct unpaid = openClass(order);
		assertTrue(unpaid.findViewById(R.id.class_pay).isShown());
		// The pay tap leaves the pay box shown and the order's detail still at code 0.
		unpaid.findViewById(R.id.class_al_send).performClick();
		AppHost.run(2000);
		assertTrue(unpaid.findViewById(R.id.class_pay).isShown());
		assertTrue(api("action=orderDetail&orderID=" + order).contains("\"code\":\"0\""));
		AppHost.screenshot(unpaid, "class-detail-unpaid");
	}

	/** Pulls the list down by touch, as a finger does, then lets the answer come in. */
	static void pullDown(View list) {
		// All events share one timestamp. The y value goes 100, 130, then 400, a 300 px downward
		// drag that starts a refresh. The caller then has to run the looper itself.
		long t = android.os.SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 100 }, { android.view.MotionEvent.ACTION_MOVE, 130 },
				{ android.view.MotionEvent.ACTION_MOVE, 400 }, { android.view.MotionEvent.ACTION_UP, 400 } }) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	/** Scrolls the list to its end, then pulls it up by touch, as a finger does. */
	private static void pullUp(com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// Selecting the last row and settling the layout puts the list at its end, so the upward
		// drag from 400 to 100 counts as a pull-up rather than a scroll.
		list.setSelection(list.getCount() - 1);
		AppHost.run(300);
		long t = android.os.SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 400 }, { android.view.MotionEvent.ACTION_MOVE, 370 },
				{ android.view.MotionEvent.ACTION_MOVE, 100 }, { android.view.MotionEvent.ACTION_UP, 100 } }) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	/** Runs the action while the API stand-in cannot be reached, as with the network down, until a toast shows. */
	private static String offline(Runnable action) {
		// AppHost.withoutServer makes the server unreachable for the duration of the action.
		return AppHost.withoutServer(() -> toastAfter(action));
	}

	/**
	 * Wraps the checked exception so the check can be used inside runUntil lambdas.
	 */
	private static boolean ended(View list) {
		try {
			return !refreshing(list);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean refreshing(View list) throws Exception {
		// Reads PullToRefreshBase's private mRefreshing flag by reflection. The view must be a
		// PullToRefreshBase, or getBoolean throws.
		java.lang.reflect.Field field = com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mRefreshing");
		field.setAccessible(true);
		return field.getBoolean(list);
	}

	/** The rows show name, quantity, money and status, pay buttons only on the unpaid order; the unpaid
	 * stand-in leaves it unpaid; the progress and a pull-down end; a row opens its detail by order type. */
	@Test
	public void myOrders() throws Exception {
		login("2", "player");
		AppoitmentListAct act = AppHost.launch(AppoitmentListAct.class, new Intent());
		AppHost.runUntil(() -> act.orders.size() == 2, 5000);
		AppHost.run(300);
		assertTrue(!act.progressDialog.isShowing());
		ListView list = act.listView.getRefreshableView();
		String shown = AppHost.visibleText(act);
		assertTrue(shown, shown.contains("2\n") && shown.contains("360") && shown.contains("待付款") && shown.contains("待发货"));
		View unpaid = null;
		// Checks that exactly one row shows its pay button. The assert stops a second match, and
		// the dereference below fails if there is none.
		for (int i = 0; i < list.getChildCount(); i++) {
			View pay = list.getChildAt(i).findViewById(R.id.class_pay);
			if (pay != null && pay.isShown()) {
				assertEquals(null, unpaid);
				unpaid = list.getChildAt(i);
			}
		}
		assertTrue(((TextView) unpaid.findViewById(R.id.my_order_list_item_status)).getText().toString().equals("待付款"));
		AppHost.screenshot(act, "my-orders");
		// The row's pay tap leaves order 1002 unpaid, just as on the class detail screen.
		unpaid.findViewById(R.id.my_order_list_item_al_send).performClick();
		AppHost.run(2000);
		assertTrue(unpaid.findViewById(R.id.class_pay).isShown());
		assertTrue(api("action=orderDetail&orderID=1002").contains("\"code\":\"0\""));

		pullDown(act.listView);
		// The flag is already set right after the drag and cleared once the answer arrives. Two
		// orders remain afterwards, so the refresh replaced the list rather than adding to it.
		assertTrue(refreshing(act.listView));
		AppHost.run(1500);
		assertTrue(!refreshing(act.listView));
		assertEquals(2, act.orders.size());

		// The row whose orderType is "2" is the ticket order. The list position is offset by one
		// for the list's header row.
		int ticketRow = act.orders.get(0).getOrderType().equals("2") ? 0 : 1;
		list.performItemClick(list.getChildAt(ticketRow + 1), ticketRow + 1, 0);
		Intent detail = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(TicketOrderDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("orderId"));
	}

	/** My orders over two pages: a failed pull-up is tried again on the next one; returning from an order
	 * without OK reloads the list from its first page, each order once. */
	@Test
	public void myOrdersPages() throws Exception {
		// Thirty copies of order 1002 give 32 orders, so the first page of 30 leaves 2 for a
		// pull-up.
		ApiStub.copyRows("orders", "1002", 30); // 32 orders: a full page and two more
		login("2", "player");
		AppoitmentListAct act = AppHost.launch(AppoitmentListAct.class, new Intent());
		AppHost.runUntil(() -> act.orders.size() == 30, 5000);
		AppHost.run(300);
		// The offline pull-up shows connection_error. The wait lets the refresh end so the next
		// pull-up can start.
		assertEquals(act.getString(R.string.connection_error), offline(() -> pullUp(act.listView)));
		AppHost.runUntil(() -> ended(act.listView), 3000);
		ShadowToast.reset();
		pullUp(act.listView);
		AppHost.runUntil(() -> act.orders.size() == 32, 5000);
		assertEquals(32, act.orders.size());
		// The second pull-up loads the last 2 orders and raises no toast.
		assertEquals(null, ShadowToast.getLatestToast());

		AppHost.run(300);
		ListView list = act.listView.getRefreshableView();
		View row = list.getChildAt(list.getChildCount() - 2);
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent detail = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
		// A cancelled result from the order detail reloads the list from its first page. The list
		// returns to 30 orders with 30 distinct ids, so the old rows were dropped rather than kept
		// as duplicates.
		org.robolectric.Shadows.shadowOf(act).receiveResult(detail, Activity.RESULT_CANCELED, null);
		AppHost.runUntil(() -> act.orders.size() != 32, 5000);
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (com.quatatra.ski.model.OrderListModel o : act.orders) ids.add(o.getOrderID());
		assertEquals(30, act.orders.size());
		assertEquals(30, ids.size());
	}

	private static CommentListAct openComments(String userId) {
		// Logs in with type coach whatever the id, so any refusal comes from the server.
		login(userId, "coach");
		ShadowToast.reset();
		CommentListAct act = AppHost.launch(CommentListAct.class, new Intent());
		AppHost.runUntil(() -> act.comments.size() > 0 || ShadowToast.getLatestToast() != null, 5000);
		AppHost.run(300);
		return act;
	}

	/** A coach sees the comments on their courses (nick and course, text, like icon); a coach with none gets
	 * no_more; the server's refusal is shown. */
	@Test
	public void myCourseComments() throws Exception {
		CommentListAct act = openComments("1");
		assertEquals(1, act.comments.size());
		String shown = AppHost.visibleText(act);
		// Each row joins the nick and the course name with three spaces.
		assertTrue(shown, shown.contains("小雪   双板入门课") && shown.contains("学会了刹车"));
		AppHost.screenshot(act, "course-comments");

		// Coach 3 has no comments, so only the no_more toast appears.
		openComments("3");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
		// The server refuses user 2 even though the login says coach, and its message is shown as
		// the toast.
		CommentListAct player = openComments("2");
		assertEquals(0, player.comments.size());
		assertEquals("不是教练账号", ShadowToast.getTextOfLatestToast());
	}

	/** Course comments over two pages: a pull-up that fails is tried again on the next pull-up, which loads the rest. */
	@Test
	public void myCourseCommentsPages() throws Exception {
		ApiStub.copyRows("orders", "1000", 30); // orders 1004 to 1033, signed, each then commented
		// Each copied order is commented, which together with the existing comment makes 31, a
		// full page of 30 and one more.
		for (int id = 1004; id <= 1033; id++) {
			api("action=commentCourse&userID=2&orderID=" + id + "&likeIt=1&comment=c" + id);
		}
		CommentListAct act = openComments("1");
		AppHost.runUntil(() -> act.comments.size() == 30, 5000);
		// A failed pull-up shows refresh_list_failure here, not connection_error as on the order
		// list.
		assertEquals(act.getString(R.string.refresh_list_failure), offline(() -> pullUp(act.listView)));
		AppHost.runUntil(() -> ended(act.listView), 3000);
		ShadowToast.reset();
		pullUp(act.listView);
		AppHost.runUntil(() -> act.comments.size() == 31, 5000);
		assertEquals(31, act.comments.size());
		// The one row left for the second page is the comment that was there before the copies.
		assertEquals("学会了刹车", act.comments.get(30).getComment());
	}

	/** A coach's bookings: each date's header heads the first of its rows, also after the list is scrolled back up. */
	@Test
	public void coachBookingHeaders() throws Exception {
		ApiStub.copyRows("orders", "1001", 10); // 24 rows: two past dates, then 11 today and 11 two days on
		login("1", "coach");
		OrderClassAct act = AppHost.launch(OrderClassAct.class, new Intent());
		AppHost.runUntil(() -> act.orders.size() == 24, 5000);
		ListView list = act.listView.getRefreshableView();
		// Jumping past the first rows and then scrolling back exercises the headers on rows that
		// were recycled.
		list.setSelection(list.getHeaderViewsCount() + 5);
		AppHost.run(300);
		// Scrolls up in 100 px steps, at most 30 times, until the first position is 0.
		for (int i = 0; i < 30 && list.getFirstVisiblePosition() > 0; i++) { // a finger drags the rows back down
			list.scrollListBy(-100);
			AppHost.run(20);
		}
		AppHost.run(300);
		int checked = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			// Subtracting the header views maps each child to its index in orders; headers and
			// footers are skipped.
			int position = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
			if (position < 0 || position >= act.orders.size()) continue;
			// A row heads its date when it is the first row or its date differs from the previous
			// row's, and only then is its tag area visible.
			boolean first = position == 0 || !act.orders.get(position).getAppointmentDate().equals(act.orders.get(position - 1).getAppointmentDate());
			assertEquals("row " + position, first ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.order_class_item_tag_rl).getVisibility());
			checked++;
		}
		// At least four data rows must be checked, so the test cannot pass on an almost empty
		// view.
		assertTrue(checked > 3);
	}
}
