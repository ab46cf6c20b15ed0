/*
 * Applies the outcome of a coach share request to CoachShareListController on the handler's looper
 * thread. Code 1 carries the response body. The activity's checkResponse checks it, and it is then
 * parsed as JSON with a "total" count and a "list" array that Gson turns into CoachShareModel
 * objects. Code 2 stands for a failed request and only shows a failure toast.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachShareModel;

import java.util.List;

import org.json.JSONObject;

class CoachShareMessageHandler extends Handler {
    final CoachShareListController owner;

    CoachShareMessageHandler(CoachShareListController ctrl) {
        owner = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        // Progress is hidden and the next load allowed for every message code.
        owner.activity.dismissProgress();
        owner.loading = false;
        switch (msg.what) {
            case 1:
                // msg.obj is the body string that CoachShareResponseCallback set.
                String response = msg.obj.toString();
                // When checkResponse rejects the body, the list is left as it was.
                if (owner.activity.checkResponse(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Unless loadingMore is set, the response replaces the list. This clear
                        // must come before addAll below.
                        if (!owner.loadingMore) {
                            owner.shareList.clear();
                        }
                        // optInt yields 0 when "total" is missing, and that stops loadMore from
                        // asking for more.
                        owner.total = jsonObject.optInt("total");
                        if (jsonObject.has("list")) {
                            Gson gson = new Gson();
                            int count = owner.shareList.size();
                            List<CoachShareModel> pageShares = gson.fromJson(jsonObject.optString("list"),
                                    new CoachShareTypeToken(this).getType());
                            // A null or empty page shows a toast only while loading more. On a
                            // fresh load with no items, shareList stays empty.
                            if (pageShares != null && pageShares.size() > 0) {
                                owner.shareList.addAll(pageShares);
                                owner.adapter.notifyDataSetChanged();
                            } else if (owner.loadingMore) {
                                owner.activity.showToast("没有啦");
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON or Gson parse error ends in the same failure toast as a network
                        // error.
                        owner.activity.showToast(R.string.refresh_list_failure);
                    }
                }
                break;
            case 2:
                owner.activity.showToast(R.string.refresh_list_failure);
                break;
        }
    }
}
