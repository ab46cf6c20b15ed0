/*
 * Turns the activity list reply into ActivityFragment state. It always hides the progress and
 * springs the swipe view back first. For code 1 it parses the "list" array with
 * ActivityListTypeToken, appends the items to the activity manager and shows the current one.
 * Every other outcome ends in the filter_null toast: a failed check, a missing or empty list, a
 * parse exception, or code 2.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.ActivityModel;

import java.util.List;

import org.json.JSONObject;

class ActivityListHandler extends Handler {
    final ActivityFragment fragment;

    ActivityListHandler(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.hideProgress();
        fragment.swipeView.animateBack();
        switch (msg.what) {
        case 1:
            // When checkResponse fails, control drops straight to the toast after the try block.
            if (fragment.checkResponse(msg.obj.toString())) {
                try {
                    JSONObject jObject = new JSONObject(msg.obj.toString());
                    if (jObject.has("list")) {
                        List<ActivityModel> activities = new Gson().fromJson(
                                jObject.optString("list"),
                                new ActivityListTypeToken(this).getType());
                        if (activities != null && activities.size() > 0) {
                            fragment.activityManager.addActivities(activities);
                            fragment.showCurrentActivity();
                            break;
                        } else {
                            fragment.showToastRes(R.string.filter_null);
                            break;
                        }
                    }

                    fragment.showToastRes(R.string.filter_null);
                    break;
                } catch (Exception e) {
                    // The trace is printed and control then reaches the toast below, because the
                    // breaks inside the try were skipped.
                    e.printStackTrace();
                }
            }
            fragment.showToastRes(R.string.filter_null);
            break;
        case 2:
            fragment.showToastRes(R.string.filter_null);
            break;
        }
    }
}
