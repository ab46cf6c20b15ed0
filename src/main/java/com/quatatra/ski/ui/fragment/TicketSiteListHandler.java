/*
 * Receives the site-list results sent as codes 1 and 2. For code 1 it caches the raw response text
 * in menu.siteListCache under the current city id, parses it into menu.siteModels and appends the
 * site cells; code 2 only shows a toast. It reads and writes the menu's fields directly, so the
 * menu and this handler share that state.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.utils.BaseInfoUtil;

class TicketSiteListHandler extends Handler {
    final TicketRightMenu menu;

    TicketSiteListHandler(TicketRightMenu menu) {
        this.menu = menu;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // Runs for every message, including cache hits where no progress was shown.
        menu.activity.dismissProgress();
        switch (msg.what) {
            case 1:
                // Code 1 needs a non-null obj, because toString is called on it.
                String response = msg.obj.toString();

                //显示所有资料
                String cityId = menu.selectedCityId;
                // Picks the city with the same fallback as requestSites, so the cache key matches
                // the key that was looked up.
                if ((menu.selectedCityId == null || menu.selectedCityId.equals("")) && menu.cityModels != null && menu.cityModels.size() > 0)
                    cityId = menu.cityModels.get(0).getValue();

                //cacheing
                if (cityId != null && !cityId.equals(""))
                    menu.siteListCache.put(cityId, response);

                // The response is cached before parsing, so later cache hits replay the raw text.
                menu.siteModels = BaseInfoUtil.parseBaseInfoList(menu.activity, null, response);
                // Appends site cells. On a failure message the existing site list is left
                // untouched.
                menu.fillSiteViews();
                break;
            case 2:
                menu.activity.showToast("获取雪场失败!");
                break;
            default:
                break;
        }
    }

}
