/*
 * Signs in the course whose position TodayCourseAdapter.getView stored as the clicked view's tag.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

class SignClickListener implements View.OnClickListener {

    final TodayCourseAdapter adapter;

    SignClickListener(TodayCourseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.signIn(Integer.parseInt(v.getTag().toString()));
    }
}
