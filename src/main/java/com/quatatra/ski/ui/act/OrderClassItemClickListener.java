/*
 * Item clicks in the class order page's list reach onItemClick, whose body is empty, so a tap
 * changes nothing.
 */
package com.quatatra.ski.ui.act;

import android.view.View;
import android.widget.AdapterView;

class OrderClassItemClickListener implements AdapterView.OnItemClickListener {

    final OrderClassAct activity;

    OrderClassItemClickListener(OrderClassAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

}
