/*
 * Closes the modify-password page when its close view is clicked, with no result set.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class ModifyPwdCloseClickListener implements View.OnClickListener {

    final ModifyPwdAct activity;

    ModifyPwdCloseClickListener(ModifyPwdAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
