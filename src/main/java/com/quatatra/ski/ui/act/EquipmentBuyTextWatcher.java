/*
 * Keeps the purchase quantity in step with the quantity field and recomputes the totals after each
 * edit.
 */
package com.quatatra.ski.ui.act;

import android.text.Editable;
import android.text.TextWatcher;

class EquipmentBuyTextWatcher implements TextWatcher {
	
	final EquipmentBuyAct activity;
	
	EquipmentBuyTextWatcher(EquipmentBuyAct activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		try {
			// Text that does not parse, such as an empty field, leaves the quantity and totals as
			// they were.
			activity.quantity = Integer.parseInt(editable.toString());
			activity.updateTotals(false);
		} catch (Exception e) {}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}
	
}
