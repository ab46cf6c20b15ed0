/*
 * Gson type token capturing List<CoachCommentModel>, so a JSON array of comments can be
 * deserialized with its element type.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachCommentModel;

import java.util.List;

class CommentListTypeToken extends TypeToken<List<CoachCommentModel>> {
    final TeamFragment fragment;

    CommentListTypeToken(TeamFragment fragment) {
        this.fragment = fragment;
    }
}
