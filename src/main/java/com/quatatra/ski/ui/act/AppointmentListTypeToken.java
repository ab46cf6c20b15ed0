/*
 * Subclassing TypeToken keeps the List<OrderListModel> element type at runtime. Take the Type from
 * an instance and pass it to Gson when parsing a JSON array.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.OrderListModel;

import java.util.List;

/**
 * Gives Gson the List<OrderListModel> generic type. The handler field is stored but never read.
 */
class AppointmentListTypeToken extends TypeToken<List<OrderListModel>> {

	final AppointmentListHandler handler;

	AppointmentListTypeToken(AppointmentListHandler handler) {
		super();
		this.handler = handler;
	}

}
