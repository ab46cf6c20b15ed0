package com.quatatra.ski.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.AppHost;
import com.quatatra.ski.R;
import com.quatatra.ski.model.TicketModel;
import com.quatatra.ski.utils.AutoLoginHelper;
import com.quatatra.ski.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apistub.ApiStub;

/** Area "tickets, equipment, team courses": detail, buy and order screens (payment left unpaid). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketsEquipmentTeamOrdersTest {
	@Before
	public void setUp() throws Exception {
		ApiStub.reset();
		AppHost.startServer();
		UserPrefs.putString2(RuntimeEnvironment.getApplication(), "quatatra_account", api("action=login&phone=13800000002&password=123456"));
		AutoLoginHelper.putString(RuntimeEnvironment.getApplication(), "baseinfo", api("action=basicInfo"));
	}

	@Test
	public void ticketDetailBuyAndOrder() throws Exception {
		TicketDetailAct detail = AppHost.launch(TicketDetailAct.class, new Intent().putExtra("ticketId", "1"));
		assertTrue(AppHost.runUntil(() -> text(detail, R.id.ticket_price).equals("¥180"), 5000));
		assertEquals("银峰滑雪场\n成人全天票", text(detail, R.id.ski_ticket_name));
		assertEquals("北京", text(detail, R.id.ski_ticket_detail_address));
		assertEquals("010-60000001", text(detail, R.id.ski_ticket_detail_phone));
		AppHost.screenshot(detail, "i12-ticket-detail");
		detail.findViewById(R.id.ski_ticket_order).performClick();
		TicketBuyAct buy = (TicketBuyAct) AppHost.next(detail);
		assertTrue(AppHost.runUntil(() -> find(buy.findViewById(R.id.ticket_coupon_ll), "¥20") != null, 5000));
		buy.findViewById(R.id.plus_img).performClick();
		buy.findViewById(R.id.plus_img).performClick();
		assertEquals("= ¥540.0", text(buy, R.id.ticket_price_result));
		find(buy.findViewById(R.id.ticket_coupon_ll), "¥20").performClick();
		assertEquals("合计：¥160.0", text(buy, R.id.ticket_all_price));
		buy.findViewById(R.id.plus_img).performClick();
		assertEquals("合计：¥340.0", text(buy, R.id.ticket_all_price));
		AppHost.screenshot(buy, "i12-ticket-buy");
		buy.findViewById(R.id.ticket_al_send).performClick();
		assertTrue(AppHost.runUntil(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONObject order = new JSONObject(api("action=myOrderList&userID=2&page=1&count=30")).getJSONArray("list").getJSONObject(0);
		assertEquals("340", order.getString("money").replace(".0", ""));
		// the order detail, unpaid then paid (the stand-in's notify), shows the pay buttons or the ticket code
		TicketOrderDetailAct unpaid = AppHost.launch(TicketOrderDetailAct.class, new Intent().putExtra("orderId", order.getString("orderID")));
		assertTrue(AppHost.runUntil(() -> text(unpaid, R.id.ticket_order_detail_name).startsWith("银峰滑雪场"), 5000));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.order_detail_pay).getVisibility());
		assertEquals("2", text(unpaid, R.id.ticket_order_detail_num));
		api("action=payNotify&tradeNo=" + order.getString("orderID"));
		TicketOrderDetailAct paid = AppHost.launch(TicketOrderDetailAct.class, new Intent().putExtra("orderId", order.getString("orderID")));
		assertTrue(AppHost.runUntil(() -> text(paid, R.id.ticket_order_detail_code).contains("购买2张"), 5000));
		assertEquals(View.GONE, paid.findViewById(R.id.order_detail_pay).getVisibility());
		AppHost.screenshot(paid, "i12-ticket-order");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String api(String query) throws Exception {
		try (InputStream in = new URL("http://api.service.example/app.php?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
