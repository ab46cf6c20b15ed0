/*
 * Gson type token that captures List<CouponModel>, so the purchase coupon handler can parse the
 * response into typed models.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CouponModel;

import java.util.List;

class EquipmentBuyCouponTypeToken extends TypeToken<List<CouponModel>> {

	final EquipmentBuyCouponHandler handler;
	
	EquipmentBuyCouponTypeToken(EquipmentBuyCouponHandler handler) {
		this.handler = handler;
	}
	
}
