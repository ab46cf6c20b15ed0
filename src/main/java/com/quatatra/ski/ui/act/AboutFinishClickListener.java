/*
 * Closes the about screen: any click on a view using this listener finishes the AboutAct it was
 * built with.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

//关于界面关闭的处理逻辑
class AboutFinishClickListener implements View.OnClickListener {

    final AboutAct activity;

    AboutFinishClickListener(AboutAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
