/*
 * Acts on the main page's download choice: index 1 starts DownService with the url to fetch, and
 * index 0 declines, finishing the main page only when finishOnResult is set.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;

import com.quatatra.ski.listener.IndexListener;
import com.quatatra.ski.logic.DownService;

class MainDownloadChoiceListener implements IndexListener {

    final boolean finishOnResult;
    final MainAct activity;
    final String url;

    MainDownloadChoiceListener(MainAct activity, boolean finishOnResult, String url) {
        this.activity = activity;
        this.finishOnResult = finishOnResult;
        this.url = url;
    }

    @Override
    public void onIndex(int index) {
        // Any other index does nothing.
        switch (index) {
            case 0:
                if (finishOnResult) {
                    activity.finish();
                }
                break;
            case 1:
                Intent service = new Intent(activity, DownService.class);
                service.putExtra("url", url);
                activity.startService(service);
                break;
        }
    }

}
