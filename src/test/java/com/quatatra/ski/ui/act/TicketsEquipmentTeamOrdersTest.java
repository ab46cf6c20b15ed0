/*
 * Walks the detail, buy and order screens for ski tickets, equipment and team courses against the
 * local API server, as a player signed in by setUp. Each test opens a detail activity by an id
 * extra, waits for loaded text, moves to the buy screen with AppHost.next, applies quantity
 * changes and the ¥20 coupon, and checks the totals the page shows. It then checks what the server
 * holds by calling the API directly; in myOrderList for user 2 the first entry is expected to be
 * the newest order. The error test feeds unknown ids, models missing data and a dropped server,
 * and checks that no page opens and no order is added.
 */
package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quatatra.ski.AppHost.api;
import static com.quatatra.ski.AppHost.find;
import static com.quatatra.ski.AppHost.text;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.connect.share.QzoneShare;
import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.baidu.mapapi.map.MapView;
import com.quatatra.ski.model.TeamModel;
import com.quatatra.ski.model.TicketModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

/** Area "tickets, equipment, team courses": detail, buy and order screens (payment left unpaid). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketsEquipmentTeamOrdersTest {
	@Before
	public void setUp() throws Exception {
		ApiStub.reset();
		AppHost.startServer();
		AppHost.signInPlayer();
	}

	@Test
	public void ticketDetailBuyAndOrder() throws Exception {
		TicketDetailAct detail = AppHost.launch(TicketDetailAct.class, new Intent().putExtra("ticketId", "1"));
		// Waiting on the price confirms the detail request has answered before the other fields
		// are read.
		assertTrue(AppHost.runUntil(() -> text(detail, R.id.ticket_price).equals("¥180"), 5000));
		assertEquals("银峰滑雪场\n成人全天票", text(detail, R.id.ski_ticket_name));
		assertEquals("北京", text(detail, R.id.ski_ticket_detail_address));
		assertEquals("010-60000001", text(detail, R.id.ski_ticket_detail_phone));
		// The map is expected to get exactly one overlay once the site location loads.
		assertTrue(AppHost.runUntil(() -> ((MapView) detail.findViewById(R.id.ticket_act_mapview)).getMap().overlays.size() == 1, 3000));
		detail.findViewById(R.id.ski_ticket_detail_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel://010-60000001", dial.getAction() + " " + dial.getData());
		// Clearing the recorded share parameters makes the wait below see only this share.
		QzoneShare.lastParams = null;
		detail.findViewById(R.id.title_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
		assertTrue(AppHost.runUntil(() -> QzoneShare.lastParams != null, 5000));
		// The shared link must point at this ticket's share page with id 1.
		assertTrue(QzoneShare.lastParams.getString("targetUrl"), QzoneShare.lastParams.getString("targetUrl").endsWith("fxticket.php?id=1"));
		AppHost.screenshot(detail, "ticket-detail");
		detail.findViewById(R.id.ski_ticket_order).performClick();
		TicketBuyAct buy = (TicketBuyAct) AppHost.next(detail);
		assertTrue(AppHost.runUntil(() -> find(buy.findViewById(R.id.ticket_coupon_ll), "¥20") != null, 5000));
		buy.findViewById(R.id.plus_img).performClick();
		buy.findViewById(R.id.plus_img).performClick();
		// Starting from one ticket, two plus clicks make 3 × 180 = 540.
		assertEquals("= ¥540.0", text(buy, R.id.ticket_price_result));
		find(buy.findViewById(R.id.ticket_coupon_ll), "¥20").performClick();
		// Expected totals after choosing the coupon: 160 = 180 − 20, then each later plus adds
		// 180, giving 340 here and 520 further down.
		assertEquals("合计：¥160.0", text(buy, R.id.ticket_all_price));
		buy.findViewById(R.id.plus_img).performClick();
		assertEquals("合计：¥340.0", text(buy, R.id.ticket_all_price));
		AppHost.screenshot(buy, "ticket-buy");
		buy.findViewById(R.id.ticket_al_send).performClick();
		// Payment does not complete in this environment, yet the order is created on the server
		// first.
		assertTrue(AppHost.runUntil(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONObject order = new JSONObject(api("action=myOrderList&userID=2&page=1&count=30")).getJSONArray("list").getJSONObject(0);
		assertEquals("340", order.getString("money").replace(".0", ""));
		// one more ticket after the unpaid try: the pay again is a new order for the new total
		buy.findViewById(R.id.plus_img).performClick();
		// The same failure toast text repeats, so the wait compares the toast count instead;
		// waiting on the text would pass at once.
		int toasts = ShadowToast.shownToastCount();
		buy.findViewById(R.id.ticket_al_send).performClick();
		assertTrue(AppHost.runUntil(() -> ShadowToast.shownToastCount() > toasts, 5000));
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		JSONObject again = new JSONObject(api("action=myOrderList&userID=2&page=1&count=30")).getJSONArray("list").getJSONObject(0);
		// The new first order carries the new total, 520, rather than the earlier one being
		// changed.
		assertEquals("520", again.getString("money").replace(".0", ""));
		// the order detail, unpaid then paid (the stand-in's notify), shows the pay buttons or the ticket code
		TicketOrderDetailAct unpaid = AppHost.launch(TicketOrderDetailAct.class, new Intent().putExtra("orderId", order.getString("orderID")));
		assertTrue(AppHost.runUntil(() -> text(unpaid, R.id.ticket_order_detail_name).startsWith("银峰滑雪场"), 5000));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.order_detail_pay).getVisibility());
		assertEquals("2", text(unpaid, R.id.ticket_order_detail_num));
		unpaid.findViewById(R.id.order_detail_al_send).performClick(); // Alipay answers unpaid: the order stays to pay
		AppHost.run(1500);
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.order_detail_pay).getVisibility());
		// The server still reports this order as code "0" after the failed pay attempt.
		assertTrue(api("action=orderDetail&orderID=" + order.getString("orderID")).contains("\"code\":\"0\""));
		// payNotify on the API marks the order paid; a new activity is launched so the detail
		// loads the new state.
		api("action=payNotify&tradeNo=" + order.getString("orderID"));
		TicketOrderDetailAct paid = AppHost.launch(TicketOrderDetailAct.class, new Intent().putExtra("orderId", order.getString("orderID")));
		assertTrue(AppHost.runUntil(() -> text(paid, R.id.ticket_order_detail_code).contains("购买2张"), 5000));
		assertEquals(View.GONE, paid.findViewById(R.id.order_detail_pay).getVisibility());
		AppHost.screenshot(paid, "ticket-order");
	}

	@Test
	public void equipmentDetailBuyDeliveryAndOrder() throws Exception {
		EquipmentDetailAct detail = AppHost.launch(EquipmentDetailAct.class, new Intent().putExtra("equipmentId", "1"));
		assertTrue(AppHost.runUntil(() -> text(detail, R.id.ticket_price).equals("¥1999"), 5000));
		assertTrue(text(detail, R.id.equipment_detail_dimen).contains("颜色：红色、蓝色"));
		// The description is expected in the HTML the page passes to loadDataWithBaseURL, which
		// the shadow WebView records.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.equipment_detail_webview)).getLastLoadDataWithBaseURL().data.contains("适合入门到进阶"));
		AppHost.screenshot(detail, "equipment-detail");
		find(detail.getWindow().getDecorView(), "购买").performClick();
		EquipmentBuyAct buy = (EquipmentBuyAct) AppHost.next(detail);
		// This container holds the color and length option views that the option clicks search.
		View rows = buy.findViewById(R.id.equipment_dy_ll);
		assertTrue(AppHost.runUntil(() -> find(buy.findViewById(R.id.ticket_coupon_ll), "¥20") != null, 5000));
		// The send button checks the color first and the board length second.
		buy.findViewById(R.id.ticket_send).performClick();
		assertEquals("您还未选择颜色", ShadowToast.getTextOfLatestToast());
		find(rows, "红色").performClick();
		find(rows, "160cm").performClick(); // red 160cm is out of stock: greyed, not chosen
		assertTrue(!find(rows, "160cm").isSelected());
		buy.findViewById(R.id.ticket_send).performClick();
		assertEquals("您还未选择板长度", ShadowToast.getTextOfLatestToast());
		find(rows, "150cm").performClick();
		find(buy.findViewById(R.id.ticket_coupon_ll), "¥20").performClick();
		buy.findViewById(R.id.plus_img).performClick();
		// 3978.00 = 2 × 1999 − 20: two boards at the detail price, less the coupon.
		assertEquals("合计：¥3978.00", text(buy, R.id.ticket_all_price));
		// The short run lets the layout settle before the screenshot.
		AppHost.run(200);
		AppHost.screenshot(buy, "equipment-buy");
		buy.findViewById(R.id.ticket_send).performClick();
		DeliveryAddressAct delivery = (DeliveryAddressAct) AppHost.next(buy);
		((TextView) delivery.findViewById(R.id.delivery_name)).setText("");
		delivery.findViewById(R.id.ticket_al_send).performClick();
		assertEquals("要有一个收货人", ShadowToast.getTextOfLatestToast());
		((TextView) delivery.findViewById(R.id.delivery_name)).setText("小雪");
		((TextView) delivery.findViewById(R.id.delivery_phone)).setText("123");
		delivery.findViewById(R.id.ticket_al_send).performClick();
		assertEquals("填个准确的电话啦", ShadowToast.getTextOfLatestToast());
		((TextView) delivery.findViewById(R.id.delivery_phone)).setText("13800000002");
		((TextView) delivery.findViewById(R.id.delivery_address)).setText("北京市朝阳区雪路1号");
		delivery.findViewById(R.id.ticket_al_send).performClick();
		// A valid form creates the order and then opens its detail page.
		assertTrue(AppHost.runUntil(() -> shadowOf(delivery).peekNextStartedActivity() != null, 5000));
		EquipmentOrderDetailAct order = (EquipmentOrderDetailAct) AppHost.next(delivery);
		assertTrue(AppHost.runUntil(() -> text(order, R.id.equipment_order_detail_name).equals("全地域双板"), 5000));
		String shown = AppHost.visibleText(order);
		// The labels are padded with ideographic and no-break spaces, so the expected text must
		// use the same characters; the shown text is given as the failure message.
		assertTrue(shown, shown.contains("颜\u3000\u3000色:\n红色") && shown.contains("板\u00a0\u00a0长\u00a0\u00a0度:\n150cm"));
		assertEquals("北京市朝阳区雪路1号", text(order, R.id.equipment_order_detail_address));
		assertEquals(View.GONE, order.findViewById(R.id.equipment_order_detail_company).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.equipment_order_detail_pay).getVisibility());
		AppHost.screenshot(order, "equipment-order");
		JSONObject held = new JSONObject(api("action=myOrderList&userID=2&page=1&count=30")).getJSONArray("list").getJSONObject(0);
		// The held order's money matches the buy screen's total of 3978.
		assertEquals("3978", held.getString("money").replace(".0", ""));
	}

	@Test
	public void teamDetailBookingAndOrder() throws Exception {
		// With these extras the detail page loads course 1 itself instead of getting a model
		// passed in.
		TeamDetailAct detail = AppHost.launch(TeamDetailAct.class, new Intent().putExtra("from_home", true).putExtra("data_from_home", 1));
		assertTrue(AppHost.runUntil(() -> text(detail, R.id.team_name).equals("周末双板团课"), 5000));
		assertEquals("¥300", text(detail, R.id.ticket_price));
		AppHost.screenshot(detail, "team-detail");
		detail.findViewById(R.id.team_buy).performClick();
		TeamOrderAct book = (TeamOrderAct) AppHost.next(detail);
		assertTrue(AppHost.runUntil(() -> find(book.findViewById(R.id.coach_coupon_ll), "¥20") != null, 5000));
		View commit = book.findViewById(R.id.team_commit);
		commit.performClick();
		// The people count is checked first; the contact number comes next, and a 7-digit number
		// is refused.
		assertEquals("告诉我们准确的人数", ShadowToast.getTextOfLatestToast());
		((TextView) book.findViewById(R.id.team_people)).setText("2");
		((TextView) book.findViewById(R.id.team_constacts)).setText("小雪");
		((TextView) book.findViewById(R.id.team_connect_type)).setText("1380000");
		commit.performClick();
		assertEquals("填写准确的电话，我们方便联系", ShadowToast.getTextOfLatestToast());
		((TextView) book.findViewById(R.id.team_connect_type)).setText("13800000002");
		ViewGroup dates = book.findViewById(R.id.team_date_ll);
		// One chosen date is not enough to commit; a third date after two brings the limit toast
		// instead.
		dates.getChildAt(0).performClick();
		commit.performClick();
		assertEquals(book.getString(R.string.appointment_date), ShadowToast.getTextOfLatestToast());
		dates.getChildAt(1).performClick();
		dates.getChildAt(2).performClick();
		assertEquals("该课程只能预约2天", ShadowToast.getTextOfLatestToast());
		find(book.findViewById(R.id.coach_coupon_ll), "¥20").performClick();
		AppHost.screenshot(book, "team-book");
		commit.performClick();
		assertTrue(AppHost.runUntil(() -> shadowOf(book).peekNextStartedActivity() != null, 5000));
		TeamOrderSuccessAct done = (TeamOrderSuccessAct) AppHost.next(book);
		assertEquals("周末双板团课", text(done, R.id.team_name));
		assertEquals("¥780.00", text(done, R.id.order_detail_price)); // 2 × 400 weekend − 20
		AppHost.screenshot(done, "team-done");
		// The pay button on the success page opens the order detail while the order is still
		// unpaid.
		done.findViewById(R.id.order_detail_al_send).performClick();
		assertTrue(AppHost.runUntil(() -> shadowOf(done).peekNextStartedActivity() != null, 5000));
		TeamOrderDetailAct order = (TeamOrderDetailAct) AppHost.next(done);
		assertTrue(AppHost.runUntil(() -> text(order, R.id.order_detail_number).equals("2人"), 5000));
		assertEquals(View.VISIBLE, order.findViewById(R.id.order_detail_pay).getVisibility());
		assertEquals("北京", text(order, R.id.order_detail_city));
		AppHost.screenshot(order, "team-order");
	}

	@Test
	public void errorAnswers() throws Exception {
		TicketDetailAct unknown = AppHost.launch(TicketDetailAct.class, new Intent().putExtra("ticketId", "99"));
		assertTrue(AppHost.runUntil(() -> "雪票不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// With no ticket loaded, tapping the phone starts nothing.
		unknown.findViewById(R.id.ski_ticket_detail_phone).performClick(); // no ticket: no number to dial
		assertNull(shadowOf(unknown).getNextStartedActivity());
		// The real ticket JSON, with its coordinates removed, is turned into a TicketModel and
		// passed as the "data" extra, so the page must still show the rest of the ticket without a
		// location.
		JSONObject unplaced = new JSONObject(api("action=newTicketDetail&id=1")).getJSONObject("result");
		unplaced.getJSONObject("site").remove("lng");
		unplaced.getJSONObject("site").remove("lat");
		TicketDetailAct noMap = AppHost.launch(TicketDetailAct.class, new Intent().putExtra("data", new Gson().fromJson(unplaced.toString(), TicketModel.class)));
		assertEquals("010-60000001", text(noMap, R.id.ski_ticket_detail_phone));
		// Asking for equipment 99 through the home-page extras leads to the not-found toast.
		EquipmentBuyAct noEquipment = AppHost.launch(EquipmentBuyAct.class, new Intent().putExtra("from_home", true).putExtra("data_from_home", 99));
		assertTrue(AppHost.runUntil(() -> "装备不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		noEquipment.findViewById(R.id.ticket_send).performClick(); // nothing to buy: no delivery form
		assertNull(shadowOf(noEquipment).getNextStartedActivity());
		// The course model is parsed from the API answer and passed as "data", so no detail
		// request is needed before booking.
		TeamModel team = new Gson().fromJson(api("action=groupCourseDetail&id=1"), TeamModel.class);
		TeamOrderAct book = AppHost.launch(TeamOrderAct.class, new Intent().putExtra("data", team));
		// The 500 ms run lets the page build its date views before they are clicked.
		AppHost.run(500);
		((TextView) book.findViewById(R.id.team_people)).setText("1");
		((TextView) book.findViewById(R.id.team_constacts)).setText("小雪");
		((TextView) book.findViewById(R.id.team_connect_type)).setText("13800000002");
		((ViewGroup) book.findViewById(R.id.team_date_ll)).getChildAt(0).performClick();
		((ViewGroup) book.findViewById(R.id.team_date_ll)).getChildAt(1).performClick();
		// The order list taken before the failed commit is compared afterwards to show that no
		// order was added.
		String orders = api("action=myOrderList&userID=2&page=1&count=30");
		AppHost.withoutServer(() -> {
			book.findViewById(R.id.team_commit).performClick();
			assertTrue(AppHost.runUntil(() -> "提交订单失败！".equals(ShadowToast.getTextOfLatestToast()), 8000));
		});
		assertEquals(orders, api("action=myOrderList&userID=2&page=1&count=30"));
	}

}
