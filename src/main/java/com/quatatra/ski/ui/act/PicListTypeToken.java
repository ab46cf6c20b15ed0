/*
 * Gson type token for a list of PicModel, so a JSON array can be read into typed PicModel
 * elements.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.PicModel;

import java.util.List;

class PicListTypeToken extends TypeToken<List<PicModel>> {

	final TicketOrderDetailAct activity;

	PicListTypeToken(TicketOrderDetailAct act) {
		this.activity = act;
	}

}
