/*
 * Captures List<CoachCommentModel> as a Gson type for equipment comments. The fragment reference
 * is only stored.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachCommentModel;

import java.util.List;

class EquipmentCommentTypeToken extends TypeToken<List<CoachCommentModel>> {
    final EquipmentFragment fragment;

    EquipmentCommentTypeToken(EquipmentFragment fragment) {
        this.fragment = fragment;
    }
}
