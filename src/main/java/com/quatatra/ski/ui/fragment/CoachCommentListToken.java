/*
 * Gson type token for List<CoachCommentModel>: getType() yields that generic list type, and the
 * stored fragment plays no part in it.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachCommentModel;

import java.util.List;

class CoachCommentListToken extends TypeToken<List<CoachCommentModel>> {
	final CoachFragment fragment;

	CoachCommentListToken(final CoachFragment fragment) {
		this.fragment = fragment;
	}
}
