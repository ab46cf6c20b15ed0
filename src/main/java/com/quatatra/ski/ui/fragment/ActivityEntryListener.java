/*
 * Click handler for ActivityFragment that opens ActivityAct for a result with request code 1557,
 * but only while the fragment's activity manager reports a current activity; otherwise a click
 * does nothing.
 */
package com.quatatra.ski.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.quatatra.ski.ui.act.ActivityAct;

class ActivityEntryListener implements View.OnClickListener {
    final ActivityFragment fragment;

    ActivityEntryListener(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.activityManager.getCurrentActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), ActivityAct.class);
            fragment.startActivityForResult(intent, 1557);
        }
    }
}
