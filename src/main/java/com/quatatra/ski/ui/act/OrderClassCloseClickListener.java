/*
 * Closes the class order page when its close view is clicked, with no result set.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class OrderClassCloseClickListener implements View.OnClickListener {

    final OrderClassAct activity;

    OrderClassCloseClickListener(OrderClassAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
