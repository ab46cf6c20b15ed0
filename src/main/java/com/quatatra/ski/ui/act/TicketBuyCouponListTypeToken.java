/*
 * Gson type token for List<CouponModel>, used by TicketBuyMessageHandler to parse the coupons
 * available for a ticket purchase.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CouponModel;

import java.util.List;

class TicketBuyCouponListTypeToken extends
		TypeToken<List<CouponModel>> {
	final TicketBuyMessageHandler handler;

	TicketBuyCouponListTypeToken(TicketBuyMessageHandler handler) {
		this.handler = handler;
	}
}
