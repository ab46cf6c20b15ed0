/*
 * A single-method callback that carries an int; the code's meaning is set by whoever fires it.
 */
package com.quatatra.ski.listener;

/**
 * Reports a numeric code, e.g. the left menu entry that was tapped.
 */
public interface CodeListener {
	void onCode(int code);
}
