/*
 * Receives home-page results on the handler's thread and hides the fragment's progress for every
 * message. For what 1, it parses the response into fragment.homeItems and sets a new HomeAdapter
 * on the list view. For what 0, it only logs.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quatatra.ski.ui.adapter.HomeAdapter;

class HomeHandler extends Handler {
    final HomeFragment fragment;

    HomeHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        fragment.hideProgress();
        switch (message.what) {
        default:
            break;

        case 1:
            // parseHomeItems has to fill homeItems before the adapter is built from that list on
            // the next line.
            fragment.parseHomeItems(message.obj.toString());
            fragment.listView.setAdapter(new HomeAdapter(fragment.homeItems, fragment));
            break;

        case 0:
            Log.d("", "-----------------------------------------");
            break;
        }
    }
}
