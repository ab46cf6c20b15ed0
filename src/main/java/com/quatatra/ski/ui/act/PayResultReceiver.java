/*
 * Base receiver for the WeChat pay broadcast. Each screen gets one that wraps its own
 * ResultListener, either through one of the screen-specific constructors here or through a
 * subclass that passes its callback to super.
 */
package com.quatatra.ski.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatatra.ski.listener.ResultListener;
import com.quatatra.ski.pay.WeixinPayCallbackReceiver;

/**
 * Hears the WeChat pay result broadcast (PayRequest.WEIXIN_PAY_ACTION) and hands it to the
 * screen's pay listener: onSuccess for a paid result, onFailure for any other.
 */
class PayResultReceiver extends BroadcastReceiver {

	final ResultListener listener;

	PayResultReceiver(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * These screen constructors wrap the activity in its matching callback, so callers do not have
	 * to build the callback themselves.
	 */
	PayResultReceiver(EquipmentOrderDetailAct act) {
		this(new EquipmentOrderDetailActionCallback(act));
	}

	PayResultReceiver(DeliveryAddressAct act) {
		this(new DeliveryAddressActionCallback(act));
	}

	PayResultReceiver(ClassDetailAct act) {
		this(new ClassDetailRefreshListener(act));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only RESULT_SUCCESS counts as paid; RESULT_FAILED and the null sent on a cancel both go
		// to onFailure.
		if (WeixinPayCallbackReceiver.RESULT_SUCCESS.equals(intent
				.getStringExtra(WeixinPayCallbackReceiver.EXTRA_PAY_RESULT))) {
			listener.onSuccess();
		} else {
			// The error text is empty because the broadcast carries none.
			listener.onFailure("");
		}
	}

}
