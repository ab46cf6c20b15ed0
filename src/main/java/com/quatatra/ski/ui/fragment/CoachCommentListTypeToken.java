/*
 * Gson type token for List<CoachCommentModel>; the token's type comes from its generic superclass,
 * and the fragment reference is only stored.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachCommentModel;

import java.util.List;

class CoachCommentListTypeToken extends TypeToken<List<CoachCommentModel>> {
    final ActivityFragment fragment;

    CoachCommentListTypeToken(final ActivityFragment fragment) {
        this.fragment = fragment;
    }
}
