/*
 * Forwards an Alipay button click to PlayerClassAdapter.onPayClick, which reads the class row from
 * the view's tag.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

class PlayerClassAlipayListener implements View.OnClickListener {
    final PlayerClassAdapter adapter;
    PlayerClassAlipayListener(PlayerClassAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onPayClick(v);
    }

}
