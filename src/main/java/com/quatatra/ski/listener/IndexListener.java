/*
 * A single-method callback with one int argument, so it can be given as a lambda.
 */
package com.quatatra.ski.listener;

/**
 * Reports the index of the option chosen in a dialog.
 */
public interface IndexListener {
	void onIndex(int index);
}
