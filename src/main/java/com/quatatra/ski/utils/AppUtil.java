/*
 * Offers null-safe emptiness checks for strings, used before parsing or comparing text.
 */
package com.quatatra.ski.utils;

public class AppUtil {

	/**
	 * Null and "" are empty.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}
}
