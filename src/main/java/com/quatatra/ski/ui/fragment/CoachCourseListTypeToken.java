/*
 * Gson type token for List<CoachCourseModel>, used by CoachCourseHandler; the handler reference is
 * only stored.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachCourseModel;

import java.util.List;

class CoachCourseListTypeToken extends TypeToken<List<CoachCourseModel>> {
    final CoachCourseHandler handler;

    CoachCourseListTypeToken(CoachCourseHandler handler) {
        this.handler = handler;
    }
}
