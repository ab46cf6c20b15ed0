/*
 * Fills the information detail page from the server reply on the UI thread after dismissing the
 * progress dialog: what 1 carries the JSON, and what 2 shows a failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

import org.json.JSONArray;
import org.json.JSONObject;

class InfoHandler extends Handler {

    final InfoAct activity;

    InfoHandler(InfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        activity.dismissProgress();

        String json;
        JSONObject response;
        String title;
        String content;
        @SuppressWarnings("unused")
        String time;

        switch (msg.what) {
            case 1:
                // 加载详情
                json = msg.obj.toString();
                if (activity.checkResponse(json)) {
                    // A JSON error at any step silently drops the rest, so a bad mediaUrls entry
                    // also leaves the web view and title unset.
                    try {
                        response = new JSONObject(json);
                        title = response.optString("title");
                        content = response.optString("content");
                        time = response.optString("pubtime");
                        // The title doubles as the share description, and every mediaUrls entry's
                        // url is added to shareImages before setupShare runs, so sharing is set up
                        // with this detail's images.
                        activity.shareDescription = title;
                        JSONArray media = response.optJSONArray("mediaUrls");
                        for (int i = 0; media != null && i < media.length(); i++) {
                            activity.shareImages.add(media.getJSONObject(i).optString("url"));
                        }
                        activity.setupShare();
                        // 设置webview数据
                        activity.webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                        activity.detailTitleView.setText(title);
                    } catch (Exception ex) {
                    }
                }
                break;
            case 2:
                // 加载详情
                activity.showToast(R.string.failure);
                break;
        }
    }

}
