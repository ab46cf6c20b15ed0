/*
 * Handles sign-in replies for TodayCourseAdapter on this Handler's thread, always hiding the
 * fragment's progress first. what 1 carries SignCallback's response text and what 2 a request
 * error.
 */
package com.quatatra.ski.ui.adapter;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class ScheduleHandler extends Handler {

    final TodayCourseAdapter adapter;

    ScheduleHandler(TodayCourseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {

        adapter.fragment.hideProgress();

        switch (msg.what) {
            case 1:
                String response = msg.obj.toString();
                // Success means the raw text contains "result":1 with no space. The model at
                // selectedPosition then gets the returned status plus one, so 1 becomes 2; a
                // returned status 2 with likeIt also stores likeIt.
                if (response.contains("\"result\":1")) {

                    adapter.fragment.showToast("签到成功");
                    try {
                        JSONObject jobj = new JSONObject(response);
                        int status = jobj.optInt("status");
                        adapter.models.get(adapter.selectedPosition).setStatus(status + 1);
                        if (status == 2 && jobj.has("likeIt")) {
                            adapter.models.get(adapter.selectedPosition).setLikeIt(jobj.optInt("likeIt"));
                        }
                    } catch (Exception e) {
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.fragment.showToast("失败!");
                }
                break;
            case 2:
                adapter.fragment.showToast("失败!");
                break;
        }
    }
}
