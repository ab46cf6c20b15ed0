/*
 * Turns JSON text into one object, or into a list whose element type is built at run time, with a
 * fresh Gson for each call.
 */
package com.quatatra.ski.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtil {

	public static <T> T parseObject(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> parseList(String json, Class<T> type) {
		// Without the parameterized type Gson would fill the list with maps instead of type
		// objects.
		return (List<T>) new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
	}
}
