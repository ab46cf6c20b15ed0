package com.quatatra.ski.ui.fragment;

import android.view.View;

class HomeRefreshListener implements android.view.View.OnClickListener {

    final HomeFragment fragment;

    HomeRefreshListener(HomeFragment homefragment) {
        fragment = homefragment;
    }

    @Override
    public void onClick(View view) {
        // This only calls `toggleMenu(true)` on the activity. Nothing is reloaded here.
        fragment.mainAct.toggleMenu(true);
    }
}
