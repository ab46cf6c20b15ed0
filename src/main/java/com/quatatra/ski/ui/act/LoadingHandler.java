/*
 * Decides when the loading page moves on. What 1 saves the fetched base info and keeps the splash
 * up for at least 1.5 seconds from startTime; what 2 moves on at once.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.utils.AppPrefs;

class LoadingHandler extends Handler {

    final LoadingAct activity;

    LoadingHandler(LoadingAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        activity.dismissProgress();

        switch (msg.what) {
            case 1:
                long duration = System.currentTimeMillis() - activity.startTime;
                // 将baseinfo数据存入本地
                AppPrefs.putString(activity, "baseinfo", msg.obj.toString());
                // 判断是否和启动页面时间足够
                if (duration > 1500.0) {
                    activity.openNextPage();
                } else {
                    // For example, a reply 400 ms after start waits another 1100 ms, posted on the
                    // page's handler, before opening the next page.
                    activity.handler.postDelayed(new LoadingNavigateRunnable(this), (long) (1500.0 - duration));
                }
                break;
            case 2:
                // Base info failed: the page moves on with whatever base info was stored before.
                activity.openNextPage();
                break;
        }
    }

}
