/*
 * Click listener that opens the main activity's menu through HomeFragment's mainAct reference each
 * time its view is tapped.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

class HomeMenuClickListener implements android.view.View.OnClickListener {

    final HomeFragment fragment;

    HomeMenuClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // This only calls `toggleMenu(true)` on the activity. Nothing is reloaded here.
        fragment.mainAct.toggleMenu(true);
    }
}
