/*
 * Gson type token for List<CouponModel>, used by TeamOrderHandler to parse the available-coupons
 * response.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CouponModel;

import java.util.List;

class TeamOrderCouponListTypeToken extends
		TypeToken<List<CouponModel>> {
	final TeamOrderHandler handler;

	TeamOrderCouponListTypeToken(TeamOrderHandler handler) {
		this.handler = handler;
	}
}
