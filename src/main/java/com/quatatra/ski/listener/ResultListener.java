/*
 * A two-method payment callback. Success carries no data, and every failure is described only by
 * an error string.
 */
package com.quatatra.ski.listener;

/**
 * Outcome of a payment: onSuccess only for a paid result, onFailure for every other outcome.
 */
public interface ResultListener {
	void onSuccess();

	void onFailure(String error);
}
