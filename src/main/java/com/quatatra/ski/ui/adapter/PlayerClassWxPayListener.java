package com.quatatra.ski.ui.adapter;

import android.view.View;

/**
 * Forwards a WeChat button click to PlayerClassAdapter.onPayClick, which picks WEIXIN from this
 * view's id.
 */
class PlayerClassWxPayListener implements View.OnClickListener {
    final PlayerClassAdapter adapter;
    PlayerClassWxPayListener(PlayerClassAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onPayClick(v);
    }

}
