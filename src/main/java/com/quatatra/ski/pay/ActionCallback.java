/*
 * Collapses every failure into onException and drops the error text; implementers still provide
 * whatever else ResultListener requires.
 */
package com.quatatra.ski.pay;

import com.quatatra.ski.listener.ResultListener;

/**
 * A pay listener that hears every unpaid outcome as onException.
 */
public interface ActionCallback extends ResultListener {
	void onException();

	@Override
	default void onFailure(String error) {
		onException();
	}
}
