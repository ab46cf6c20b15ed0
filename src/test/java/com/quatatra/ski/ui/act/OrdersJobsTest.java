/*
 * Exercises the coupon, booked-class, coach-appointment, system-message and order screens against
 * a stubbed API that is reset before each test. Screens are reached either through the personal
 * centre of a given user, via SettingsJobsTest.centre, or by writing an account JSON into
 * UserPrefs and launching the screen directly. Where an action must fail, a second instance of the
 * same screen is loaded before the action and the action is then repeated on that out-of-date
 * list, so the server's refusal shows. Rows are found by searching shown text inside list
 * children, and server state is cross-checked with direct api calls. Recycled adapter rows,
 * recreation and an offline start are covered too.
 */
package com.quatatra.ski.ui.act;

import static com.quatatra.ski.AppHost.api;
import static com.quatatra.ski.ui.act.SettingsJobsTest.back;
import static com.quatatra.ski.ui.act.CoachActJobsTest.pullDown;
import static com.quatatra.ski.ui.act.SettingsJobsTest.centre;
import static com.quatatra.ski.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CouponModel;
import com.quatatra.ski.model.OrderListModel;
import com.quatatra.ski.ui.adapter.CouponListAdapter;
import com.quatatra.ski.ui.adapter.OrderListAdapter;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import apistub.ApiStub;

/** Coupons, booked classes, coach appointments and system messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersJobsTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		// Clears claims, sign-ins and bookings made by earlier tests, since several tests here
		// change server state.
		ApiStub.reset();
	}

	/**
	 * Depth-first search that counts only shown TextViews whose text contains the fragment, so
	 * hidden labels never match.
	 */
	private static boolean has(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** The shown row of the list holding the text. */
	private static View row(ListView list, String text) {
		// Looks only at children currently laid out, so a row scrolled out of view is not found;
		// the last test scrolls before searching for that reason.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) return list.getChildAt(i);
		}
		return null;
	}

	private static ListView list(View root, int id) {
		// The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/**
	 * Any showing dialog counts as a progress dialog, so callers reset ShadowDialog first to drop
	 * dialogs left by earlier screens.
	 */
	private static boolean progressShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) return true;
		}
		return false;
	}

	@Test
	public void couponsBrowseClaimThenShowInMineAndWhenBooking() throws Exception {
		MainAct main = centre("2", "小雪");
		main.findViewById(R.id.center_coupon_rl).performClick();
		CouponListAct coupons = (CouponListAct) AppHost.next(main);
		// A second list, loaded before the claim, is kept to replay the claim once it is stale.
		CouponListAct stale = AppHost.launch(CouponListAct.class, new Intent());
		ListView all = list(coupons.allFragment.getView(), R.id.coupon_list_lv);
		ListView staleAll = list(stale.allFragment.getView(), R.id.coupon_list_lv);
		assertTrue(AppHost.runUntil(() -> row(all, "课程优惠券") != null && row(staleAll, "课程优惠券") != null, 5000));
		assertFalse(row(all, "新人礼券").findViewById(R.id.coupon_item_use).isClickable());
		AppHost.screenshot(coupons, "coupons-all");
		TextView claim = row(all, "课程优惠券").findViewById(R.id.coupon_item_use);
		assertEquals("领取", claim.getText().toString());
		// After a successful claim the same button must change its text and stop accepting clicks.
		claim.performClick();
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("领取成功"), 5000));
		AppHost.run(500);
		assertEquals("已领取", claim.getText().toString());
		assertFalse(claim.isClickable());

		coupons.findViewById(R.id.coupon_list_my).performClick();
		ListView mine = list(coupons.myFragment.getView(), R.id.coupon_list_lv);
		assertTrue(AppHost.runUntil(() -> row(mine, "课程优惠券") != null, 5000));
		AppHost.run(500);
		AppHost.screenshot(coupons, "coupons-mine");
		// Confirms the claim reached the server and is not only a local label change.
		assertTrue(api("action=myCouponList&userID=2").contains("课程优惠券"));

		// The stale row still offers the claim, but the server refuses a second one.
		row(staleAll, "课程优惠券").findViewById(R.id.coupon_item_use).performClick();
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("领取失败"), 5000));

		CoachAppointmentAct booking = AppHost.launch(CoachAppointmentAct.class, new Intent());
		// The booking screen loads the coupons it can use; ids 1 and 3 are expected in that order.
		assertTrue(AppHost.runUntil(() -> booking.coupons != null, 5000));
		assertEquals("1,3", ((CouponModel) booking.coupons.get(0)).getId() + "," + ((CouponModel) booking.coupons.get(1)).getId());
	}

	@Test
	public void bookedClassesByStatusUnpaidStaysUnpaidDetailStatusComesBack() throws Exception {
		// ISO yyyy-MM-dd, so substring(5, 7) is the month and substring(8) the day, giving the
		// list's "MM月dd日" label.
		String day = LocalDate.now().plusDays(3).toString();
		// Books a class three days ahead; the reply must carry order id 1004, which stays unpaid.
		assertTrue(api("action=courseOrder&userID=2&courseID=3&coachID=2&siteID=2&time=weekday&appointmentDate=" + day).contains("1004"));
		MainAct main = centre("2", "小雪");
		main.findViewById(R.id.center_schedule_rl).performClick();
		PlayerClassListAct classes = (PlayerClassListAct) AppHost.next(main);
		ListView list = classes.listView.getRefreshableView();
		assertTrue(AppHost.runUntil(() -> row(list, "单板入门课") != null, 5000));
		AppHost.screenshot(classes, "player-classes");
		View unpaid = row(list, "单板入门课");
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.class_pay).getVisibility());
		assertTrue(has(row(list, "李白桦"), day.substring(5, 7) + "月" + day.substring(8) + "日"));
		View toSign = row(list, LocalDate.now().toString().substring(5, 7) + "月" + LocalDate.now().toString().substring(8) + "日");
		assertEquals("签到", ((TextView) toSign.findViewById(R.id.my_class_item_sign)).getText().toString());

		// After this button is clicked and two seconds pass, the unpaid row must still show its
		// pay button and the server must still report status 1.
		unpaid.findViewById(R.id.my_class_list_item_al_send).performClick();
		AppHost.run(2000);
		assertEquals(View.VISIBLE, row(list, "单板入门课").findViewById(R.id.class_pay).getVisibility());
		assertTrue(api("action=myCourseList&userID=2").contains("\"orderID\":\"1004\",\"courseName\":\"单板入门课\",\"courseHours\":\"2\",\"courseDays\":\"1\",\"status\":1"));

		// Signs order 1001 in directly on the server, so the detail screen's return shows a
		// changed status.
		api("action=playerSignIn&userID=2&orderID=1001");
		int at = list.getPositionForView(toSign);
		list.performItemClick(toSign, at, at);
		Activity detail = AppHost.next(classes);
		assertEquals("1001", detail.getIntent().getStringExtra("orderId"));
		AppHost.run(1500);
		// Back is sent to the detail screen, then the shared back helper returns to the class
		// list, which must reload and turn the sign-in label into the review label.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(classes, detail);
		AppHost.run(300);
		assertEquals("评价", ((TextView) toSign.findViewById(R.id.my_class_item_sign)).getText().toString());
	}

	@Test
	public void coachSignsInTodaysStudentAndARefusalIsNoSignIn() throws Exception {
		MainAct main = centre("1", "张教练");
		// The coach block appears only for a coach account, and its count must match the stub's
		// two appointments.
		assertEquals(View.VISIBLE, main.findViewById(R.id.center_coach_layout).getVisibility());
		assertEquals("2", text(main, R.id.center_coach_order_count));
		main.findViewById(R.id.center_coach_order_rl).performClick();
		OrderClassAct orders = (OrderClassAct) AppHost.next(main);
		// Loaded before the sign-in so it can repeat it later with stale data.
		OrderClassAct stale = AppHost.launch(OrderClassAct.class, new Intent());
		ListView list = orders.listView.getRefreshableView();
		ListView staleList = stale.listView.getRefreshableView();
		assertTrue(AppHost.runUntil(() -> row(list, "今天") != null && row(staleList, "今天") != null, 5000));
		AppHost.screenshot(orders, "coach-appointments");
		View sign = row(list, "今天").findViewById(R.id.order_class_item_sign);
		sign.performClick();
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("签到成功!"), 5000));
		AppHost.run(300);
		// A signed-in row hides its button, and the server must record status "1" for today's
		// order 1001.
		assertEquals(View.GONE, sign.getVisibility());
		assertTrue(api("action=myAppointmentList&userID=1").contains("\"orderID\":\"1001\",\"appointmentDate\":\"" + LocalDate.now() + "\",\"status\":\"1\""));

		View staleSign = row(staleList, "今天").findViewById(R.id.order_class_item_sign);
		staleSign.performClick();
		// The repeated sign-in must show both the failure toast and the reason, and leave the
		// stale button visible.
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("签到失败！"), 5000));
		assertTrue(ShadowToast.showedToast("今天已经签到过了"));
		assertEquals(View.VISIBLE, staleSign.getVisibility());
	}

	@Test
	public void systemMessagesListedAndAnEmptyPageIsNoMore() throws Exception {
		MainAct main = centre("2", "小雪");
		assertEquals(View.VISIBLE, main.findViewById(R.id.center_message_count).getVisibility());
		main.findViewById(R.id.center_message_rl).performClick();
		// Opening the messages hides the unread badge at once, before the list loads.
		assertEquals(View.GONE, main.findViewById(R.id.center_message_count).getVisibility());
		SystemMessageAct messages = (SystemMessageAct) AppHost.next(main);
		ListView list = messages.listView.getRefreshableView();
		assertTrue(AppHost.runUntil(() -> row(list, "你有一张新人礼券已到账。") != null && row(list, "欢迎加入滑雪俱乐部！") != null, 5000));
		AppHost.screenshot(messages, "system-messages");
		// Reading the list also zeroes the unread count on the server.
		assertTrue(api("action=userInfo&id=2").contains("\"newMessageNum\":0"));

		// An account with no messages: an empty first page must report no more items, not a load
		// failure.
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"3\"}");
		AppHost.launch(SystemMessageAct.class, new Intent());
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("没有更多了"), 5000));
		assertFalse(ShadowToast.showedToast("没有获取到数据"));
	}

	@Test
	public void recycledRowsShowNothingOfTheOrderOrCouponBeforeWhenTheNewOneHasNoStatus() throws Exception {
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"2\"}");
		AppoitmentListAct act = AppHost.launch(AppoitmentListAct.class, new Intent());
		List<OrderListModel> orders = new Gson().fromJson("[{\"orderID\":\"1002\",\"name\":\"雪票\",\"status\":{\"code\":\"0\",\"text\":\"待付款\"}},"
				+ "{\"orderID\":\"1003\",\"name\":\"装备\"}]", new TypeToken<List<OrderListModel>>() {}.getType());
		// The first order has a status and the second none, so binding the second into the
		// recycled first row shows whether old status views are cleared.
		OrderListAdapter orderAdapter = new OrderListAdapter(act, orders);
		View order = orderAdapter.getView(0, null, act.listView.getRefreshableView());
		assertEquals(View.VISIBLE, order.findViewById(R.id.class_pay).getVisibility());
		// assertSame proves the convert-view path was taken rather than a new row being inflated.
		assertSame(order, orderAdapter.getView(1, order, act.listView.getRefreshableView()));
		assertEquals(View.GONE, order.findViewById(R.id.class_pay).getVisibility());
		assertEquals("", ((TextView) order.findViewById(R.id.my_order_list_item_status)).getText().toString());

		CouponListAct coupons = AppHost.launch(CouponListAct.class, new Intent());
		List<CouponModel> list = new Gson().fromJson("[{\"id\":\"2\",\"name\":\"课程优惠券\",\"status\":{\"code\":\"0\",\"text\":\"领取\"}},"
				+ "{\"id\":\"3\",\"name\":\"雪票优惠券\"}]", new TypeToken<List<CouponModel>>() {}.getType());
		CouponListAdapter couponAdapter = new CouponListAdapter(coupons.allFragment, list, 1);
		// The same check for coupons: the second coupon has no status, so the reused button must
		// lose both its text and its clickability.
		View coupon = couponAdapter.getView(0, null, null);
		TextView use = coupon.findViewById(R.id.coupon_item_use);
		assertTrue(use.isClickable());
		assertSame(coupon, couponAdapter.getView(1, coupon, null));
		assertEquals("", use.getText().toString());
		assertFalse(use.isClickable());
	}

	@Test
	public void couponScreenRecreatedKeepsAllAndMyCoupons() throws Exception {
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"2\"}");
		// setup runs the activity through to resumed; recreate later destroys it and builds a new
		// instance, which controller.get then returns.
		ActivityController<CouponListAct> controller = Robolectric.buildActivity(CouponListAct.class, new Intent()).setup();
		assertTrue(AppHost.runUntil(() -> row(list(controller.get().allFragment.getView(), R.id.coupon_list_lv), "课程优惠券") != null, 5000));
		controller.recreate();
		CouponListAct coupons = controller.get();
		coupons.findViewById(R.id.coupon_list_my).performClick();
		// After recreation the "my" tab must still load and show unused coupons.
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(coupons).contains("未使用"), 5000));
		assertTrue(row(list(coupons.myFragment.getView(), R.id.coupon_list_lv), "新人礼券") != null);
	}

	@Test
	public void offlineAtOpenTheProgressEndsAndCouponsLoadOnceOnline() throws Exception {
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"2\"}");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection; the saved info is put back later.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends Activity> screen : List.of(SystemMessageAct.class, OrderClassAct.class, PlayerClassListAct.class, OrderListAct.class)) {
			ShadowDialog.reset();
			AppHost.launch(screen, new Intent());
			AppHost.run(300);
			// The screen's name in the message shows which screen left its progress dialog up.
			assertFalse(screen.getSimpleName(), progressShown());
		}
		ShadowDialog.reset();
		CouponListAct coupons = AppHost.launch(CouponListAct.class, new Intent());
		AppHost.run(300);
		assertFalse(progressShown());

		// With the network back, switching tabs must load the coupons without reopening the
		// screen.
		shadowOf(cm).setActiveNetworkInfo(network);
		coupons.findViewById(R.id.coupon_list_my).performClick();
		ListView mine = list(coupons.myFragment.getView(), R.id.coupon_list_lv);
		assertTrue(AppHost.runUntil(() -> row(mine, "新人礼券") != null, 5000));
	}

	@Test
	public void orderListShowsTheCoachsAppointmentsAndAPullDownReloadsThem() throws Exception {
		UserPrefs.putString(RuntimeEnvironment.getApplication(), "quatatra_account", "{\"id\":\"1\"}");
		OrderListAct orders = AppHost.launch(OrderListAct.class, new Intent());
		ListView list = orders.listView.getRefreshableView();
		assertTrue(AppHost.runUntil(() -> row(list, "今天") != null, 5000));
		assertFalse(ShadowToast.showedToast("获取失败!"));
		// In this order list the sign-in button stays hidden, even on today's row.
		assertEquals(View.GONE, row(list, "今天").findViewById(R.id.order_class_item_sign).getVisibility());

		int before = orders.orders.size();
		String last = LocalDate.now().plusDays(7).toString();
		// Books three dates in one order, and payNotify marks it paid, so a reload should add
		// exactly three appointments.
		assertTrue(api("action=courseOrder&userID=2&courseID=2&coachID=1&siteID=1&time=weekday&appointmentDate="
				+ LocalDate.now().plusDays(5) + "," + LocalDate.now().plusDays(6) + "," + last).contains("1004"));
		api("action=payNotify&tradeNo=1004");
		pullDown(orders.listView);
		assertTrue(AppHost.runUntil(() -> orders.orders.size() == before + 3, 5000));
		// Scrolls to the end so the last row is laid out and row can find it.
		list.setSelection(list.getCount() - 1);
		assertTrue(AppHost.runUntil(() -> row(list, last) != null, 5000));
		assertTrue(has(row(list, last), "双板进阶课"));
	}
}
