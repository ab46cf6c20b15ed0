/*
 * Gson type token for a list of CoachCommentModel, keeping the generic element type available for
 * parsing.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachCommentModel;

import java.util.List;

class CommentListType extends TypeToken<List<CoachCommentModel>> {

	final SkiTicketFragment owner;
	
	CommentListType(SkiTicketFragment owner) {
		this.owner = owner;
	}
}
