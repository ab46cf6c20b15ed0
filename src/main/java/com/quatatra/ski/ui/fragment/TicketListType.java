/*
 * Gson type token for a list of TicketModel, used by TicketListHandler to parse the list field.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.TicketModel;

import java.util.List;

class TicketListType extends TypeToken<List<TicketModel>>  {

	final TicketListHandler owner;
	
	TicketListType(TicketListHandler owner) {
		this.owner = owner;
	}
	
}
