/*
 * Keeps the ticket quantity in step with the quantity field and refreshes the price after each
 * edit. Only afterTextChanged does any work.
 */
package com.quatatra.ski.ui.act;

import android.text.Editable;
import android.text.TextWatcher;

class TicketBuyTextWatcher implements TextWatcher {

	final TicketBuyAct activity;

	TicketBuyTextWatcher(TicketBuyAct ticketBuyAct) {
		this.activity = ticketBuyAct;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text that is not an integer, such as an empty field, throws and is ignored. Quantity
		// then keeps its last value and the price is not updated.
		try {
			activity.quantity = Integer.parseInt(s.toString());
			activity.updatePrice(false);
		} catch (Exception e) {
		}
	}

}
