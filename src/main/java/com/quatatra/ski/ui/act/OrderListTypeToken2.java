package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.OrderListModel;

import java.util.List;

/**
 * Gives Gson the List<OrderListModel> generic type. The handler field is stored but never read.
 */
class OrderListTypeToken2 extends TypeToken<List<OrderListModel>> {

	final AppointmentListHandler handler;

	OrderListTypeToken2(AppointmentListHandler handler) {
		super();
		this.handler = handler;
	}

}
