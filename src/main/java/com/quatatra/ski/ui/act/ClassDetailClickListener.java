/*
 * Turns any click on a view that uses this listener into a sign-in call on the class detail screen
 * it holds.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

//课程详情界面的点击事件
class ClassDetailClickListener implements View.OnClickListener {

    final ClassDetailAct activity;

    ClassDetailClickListener(ClassDetailAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onClick(View v) {
        activity.signIn();
    }
}
