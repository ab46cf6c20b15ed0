/*
 * Tied to an OrderClassHandler when it is created. Take the Type from an instance and pass it to
 * Gson's fromJson to get a list of appointments.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachAppoitmentModel;

import java.util.List;

/**
 * Subclassing TypeToken keeps the List element type at runtime so Gson builds CoachAppoitmentModel
 * items.
 */
class OrderClassAppointmentTypeToken extends TypeToken<List<CoachAppoitmentModel>> {
	
	final OrderClassHandler handler;
	
	OrderClassAppointmentTypeToken(OrderClassHandler handler) {
		this.handler = handler;
	}
}
