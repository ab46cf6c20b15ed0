/*
 * Maps the generic ResultListener calls onto order-specific ones, so implementers only write
 * onOrderSuccess and onException.
 */
package com.quatatra.ski.pay;

import com.quatatra.ski.listener.ResultListener;
import com.quatatra.ski.model.OrderResultModel;

/**
 * A pay listener for a booked order: onOrderSuccess on a paid result (the pay SDK returns no order
 * data, so the model is null), onException with RESULT_FAILURE_CODE otherwise.
 */
public interface PayActionCallback extends ResultListener {
	void onOrderSuccess(OrderResultModel result);

	void onException(int reason);

	@Override
	default void onSuccess() {
		onOrderSuccess(null);
	}

	@Override
	default void onFailure(String error) {
		onException(PayRequest.RESULT_FAILURE_CODE);
	}
}
