/*
 * Tests payment for order 1002 on TicketOrderDetailAct against ApiStub, with the paid flags of i
 * and WXAPIFactory deciding how each payment answers. The first two tests press the pay buttons,
 * then check the screen text, the pay panel and the order's code from orderDetail. The third test
 * calls PayRequest directly with a listener that records each answer in heard. It covers an order
 * already paid, a transport error, malformed order strings, a success and a missing network. setUp
 * and tearDown reset the shared static state, so the tests can run in any order.
 */
package com.quatatra.ski.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quatatra.ski.AppHost.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.alipay.sdk.app.i;
import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.listener.ResultListener;
import com.quatatra.ski.ui.act.TicketOrderDetailAct;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apistub.ApiStub;

/** Pay an order: the pay core (PayRequest, Alipay, WeChat through WeixinPayCallbackReceiver) from an order screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class PayJobsTest {
	/**
	 * Answers in arrival order; it starts empty for each test, because JUnit creates a new
	 * instance per test method.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		AppHost.startServer();
		// Reset before each test, so an order paid by an earlier test shows as awaiting payment
		// again.
		ApiStub.reset();
		i.setPaid(false);
		WXAPIFactory.setPaid(false);
		// A null lastReq means no WeChat request has been made since this point.
		WXAPIFactory.lastReq = null;
	}

	@After
	public void tearDown() {
		i.setPaid(false);
		WXAPIFactory.setPaid(false);
	}

	@Test
	public void unpaidAnswersLeaveTheOrderUnpaid() throws Exception {
		TicketOrderDetailAct act = openOrder("1002");
		act.findViewById(R.id.order_detail_al_send).performClick();
		// With unpaid answers, the order must still be unpaid after 1.5 s.
		AppHost.run(1500);
		assertUnpaid(act);

		act.findViewById(R.id.order_detail_wx_send).performClick();
		// Waits for both the WeChat request and its result broadcast; the request's prepayId
		// matches the order id.
		assertTrue(AppHost.runUntil(() -> WXAPIFactory.lastReq != null && !broadcasts().isEmpty(), 5000));
		assertEquals("1002", ((PayReq) WXAPIFactory.lastReq).prepayId);
		// Any broadcast result other than success must leave the order unpaid.
		assertFalse(WeixinPayCallbackReceiver.RESULT_SUCCESS.equals(broadcasts().get(0).getStringExtra(WeixinPayCallbackReceiver.EXTRA_PAY_RESULT)));
		AppHost.run(500);
		assertUnpaid(act);
		AppHost.screenshot(act, "pay-unpaid");
	}

	@Test
	public void paidAnswersPayTheOrder() throws Exception {
		i.setPaid(true);
		TicketOrderDetailAct act = openOrder("1002");
		act.findViewById(R.id.order_detail_al_send).performClick();
		// Waits up to 8 s for the paid text; the server side is then checked through code "1",
		// where assertUnpaid expects "0".
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(act).contains("已付款"), 8000));
		assertEquals(View.GONE, act.findViewById(R.id.order_detail_pay).getVisibility());
		assertTrue(api("action=orderDetail&orderID=1002").contains("\"code\":\"1\""));
		AppHost.screenshot(act, "pay-alipay-paid");

		// Makes order 1002 unpaid on the server again before the WeChat half.
		ApiStub.reset();
		WXAPIFactory.setPaid(true);
		TicketOrderDetailAct wx = openOrder("1002");
		wx.findViewById(R.id.order_detail_wx_send).performClick();
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(wx).contains("已付款"), 8000));
		assertEquals(View.GONE, wx.findViewById(R.id.order_detail_pay).getVisibility());
		assertTrue(api("action=orderDetail&orderID=1002").contains("\"code\":\"1\""));
	}

	@Test
	public void errorsReachTheListenerAsFailures() throws Exception {
		TicketOrderDetailAct act = openOrder("1002");
		PayRequest pay = new PayRequest(act, listener());

		// Marks the order paid on the server first, so the request answers with the already-paid
		// toast, one failure, and a closed progress dialog.
		api("action=payNotify&tradeNo=1002");
		pay.requestPayment("1002", PayRequest.PayWay.ALIPAY);
		assertTrue(AppHost.runUntil(() -> heard.size() == 1, 5000));
		assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ApiStub.reset();
		// The wait sits inside the lambda, so the request runs while the proxy points at the
		// closed port; the transport error gets 10 s.
		AppHost.withoutServer(() -> {
			pay.requestPayment("1002", PayRequest.PayWay.ALIPAY);
			assertTrue(AppHost.runUntil(() -> heard.size() == 2, 10000));
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Each malformed order string gives one failure, and no WeChat request is made.
		pay.startAlipay("partner=\"stand-in\"");
		pay.payWithWeixin("partnerid=stand-in");
		assertTrue(AppHost.runUntil(() -> heard.size() == 4, 5000));
		assertEquals("[failure, failure, failure, failure]", heard.toString());
		assertNull(WXAPIFactory.lastReq);

		i.setPaid(true);
		// The overload taking PayRequest.ALIPAY_TYPE pays with Alipay too; the fifth answer is a
		// success.
		new PayRequest(act, listener()).requestPayment("1002", PayRequest.ALIPAY_TYPE);
		assertTrue(AppHost.runUntil(() -> heard.size() == 5, 8000));
		assertEquals("success", heard.get(4));
		assertNull(WXAPIFactory.lastReq);

		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the request stops before any dialog or answer, so heard still
		// holds five entries.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clears the latest dialog, so assertNull sees only dialogs shown after this point.
		ShadowDialog.reset();
		pay.requestPayment("1002", PayRequest.PayWay.WEIXIN);
		AppHost.run(500);
		assertEquals(act.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(5, heard.size());
		assertNull(WXAPIFactory.lastReq);
	}

	private TicketOrderDetailAct openOrder(String id) {
		TicketOrderDetailAct act = AppHost.launch(TicketOrderDetailAct.class,
				new Intent(RuntimeEnvironment.getApplication(), TicketOrderDetailAct.class).putExtra("orderId", id));
		// The awaiting-payment text appears only once the order detail has arrived, so a returned
		// activity is ready for the pay buttons.
		assertTrue(AppHost.runUntil(() -> AppHost.visibleText(act).contains("待付款"), 5000));
		return act;
	}

	/**
	 * Unpaid is checked three ways: the screen text, the visible pay panel, and code "0" on the
	 * server.
	 */
	private void assertUnpaid(TicketOrderDetailAct act) throws Exception {
		assertTrue(AppHost.visibleText(act).contains("待付款"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.order_detail_pay).getVisibility());
		assertTrue(api("action=orderDetail&orderID=1002").contains("\"code\":\"0\""));
	}

	private List<Intent> broadcasts() {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Only WEIXIN_PAY_ACTION broadcasts are kept; all others are ignored.
			if (PayRequest.WEIXIN_PAY_ACTION.equals(intent.getAction())) out.add(intent);
		}
		return out;
	}

	private ResultListener listener() {
		return new ResultListener() {
			@Override
			public void onSuccess() {
				heard.add("success");
			}

			@Override
			public void onFailure(String error) {
				heard.add("failure");
			}
		};
	}
}
