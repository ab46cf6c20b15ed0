/*
 * Gson type token for List<CoachModel>: getType() yields that generic list type, and the stored
 * handler plays no part in it.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachModel;

import java.util.List;

class CoachListToken extends TypeToken<List<CoachModel>> {
	final CoachResponseHandler handler;

	CoachListToken(final CoachResponseHandler handler) {
		this.handler = handler;
	}
}
