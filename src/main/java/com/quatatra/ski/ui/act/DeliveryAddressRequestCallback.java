/*
 * Handles the order request in the callback itself, with no handler: either outcome closes the
 * progress dialog, then success passes the response to handleOrderResponse and an error shows a
 * toast.
 */
package com.quatatra.ski.ui.act;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class DeliveryAddressRequestCallback extends ResponseCallback<String> {
	
	final DeliveryAddressAct activity;

	DeliveryAddressRequestCallback(DeliveryAddressAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		activity.dismissProgress();
		activity.handleOrderResponse(result);
	}

	@Override
	public void onError(VolleyError error) {
		activity.dismissProgress();
		activity.showToast("获取订单失败！");
	}

}
