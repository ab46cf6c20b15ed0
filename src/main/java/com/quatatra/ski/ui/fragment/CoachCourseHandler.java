/*
 * Handles the coach course reply on the section's handler. It first starts the student request.
 * For code 0 it parses the "list" array with CoachCourseListTypeToken, appends the courses to the
 * section's adapter list, and sets CoachAct's resetScroll flag when anything was added. Parse
 * errors and code 1 show refresh_list_failure.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachCourseModel;

import java.util.List;

import org.json.JSONObject;

class CoachCourseHandler extends Handler {
    final CoachClassSection section;

    CoachCourseHandler(CoachClassSection section) {
        this.section = section;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before the switch, so students load whether the course reply succeeded or failed.
        section.loadStudents();
        switch (msg.what) {
        case 0:
            String json = msg.obj.toString();
            if (section.activity.checkResponse(json)) {
                try {
                    JSONObject jObject = new JSONObject(json);
                    if (jObject.has("list")) {
                        List<CoachCourseModel> list = new Gson().fromJson(
                                jObject.optString("list"),
                                new CoachCourseListTypeToken(this).getType());
                        // A missing or empty list leaves the courses and the scroll flag unchanged
                        // and shows no toast.
                        if (list != null && list.size() > 0) {
                            section.courses.addAll(list);
                            section.adapter.notifyDataSetChanged();
                            section.activity.resetScroll = true;
                        }
                    }
                } catch (Exception e) {
                    section.activity.showToast(R.string.refresh_list_failure);
                }
            }
            break;
        case 1:
            section.activity.showToast(R.string.refresh_list_failure);
            break;
        }
    }
}
