/*
 * Opens the password-reset page from login with request code 9, so its result comes back to
 * LoginAct under that code.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.view.View;

class LoginForgetClickListener implements View.OnClickListener {

    final LoginAct activity;

    LoginForgetClickListener(LoginAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ForgetAct.class);
        activity.startActivityForResult(intent, 9);
    }

}
