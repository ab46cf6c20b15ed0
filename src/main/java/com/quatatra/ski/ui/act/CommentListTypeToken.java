/*
 * Gson type token that captures List<CoachCommentModel>, so the comment handler can parse the
 * response's list field into typed models.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachCommentModel;

import java.util.List;

class CommentListTypeToken extends TypeToken<List<CoachCommentModel>> {
	
	final CommentListHandler handler;

	CommentListTypeToken(CommentListHandler handler) {
		this.handler = handler;
	}

}
