/*
 * Captures the generic type List<CoachAppoitmentModel> so Gson can parse the order list into model
 * objects.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachAppoitmentModel;

import java.util.List;

class OrderListTypeToken extends TypeToken<List<CoachAppoitmentModel>> {
	final OrderListHandler handler;

	OrderListTypeToken(OrderListHandler handler) {
		this.handler = handler;
	}
}
