/*
 * Captures the full generic type List<CoachCommentModel> for Gson, which a plain class literal
 * cannot express because of type erasure.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachCommentModel;

import java.util.List;

class ShareBaseCommentListToken extends TypeToken<List<CoachCommentModel>> {

	final ShareBaseAct activity;

	ShareBaseCommentListToken(ShareBaseAct activity) {
		this.activity = activity;
	}

}
