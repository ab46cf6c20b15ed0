/*
 * Gson type token that captures List<CouponModel>, so the appointment handler can parse its coupon
 * response into a typed list.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CouponModel;

import java.util.List;

class CoachAppointmentCouponTypeToken extends TypeToken<List<CouponModel>> {
	
	final CoachAppointmentHandler handler;

	CoachAppointmentCouponTypeToken(CoachAppointmentHandler handler) {
		this.handler = handler;
	}

}
