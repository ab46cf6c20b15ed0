package com.quatatra.ski.listener;

/**
 * Reports a numeric code, e.g. the left menu entry that was tapped.
 */
public interface CountListener {
	void onCount(int count);
}
