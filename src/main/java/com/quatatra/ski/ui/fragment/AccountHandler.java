/*
 * Handles the account reply for CenterFragment on the handler's thread. Message code 1 carries the
 * JSON text and code 2 marks a failed request. A reply that passes checkResponse is parsed with
 * Gson into an AccountModel and stored in UserPrefs under a fixed key. It is then compared with
 * the previously stored account to decide whether to show a notice, and finally bound to the
 * fragment's views.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.utils.UserPrefs;

class AccountHandler extends Handler {

    final CenterFragment fragment;

    AccountHandler(CenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Hidden before the switch, so the indicator goes away for either message code, and also
        // for any other code.
        fragment.hideProgress();
        switch (msg.what) {
        case 1:
            String json = msg.obj.toString();
            if (fragment.checkResponse(json)) {
                // Read before the new JSON is stored, because the putString below overwrites the
                // stored account.
                AccountModel oldModel = UserPrefs
                        .getAccount(fragment.mainAct);
                // A null parse result skips both the store and the binding, and ends in the
                // refresh failure toast.
                fragment.account = new Gson().fromJson(json,
                        AccountModel.class);
                if (fragment.account != null) {
                    UserPrefs.putString(fragment.mainAct,
                            "quatatra_account", json);
                    // The notice shows only when there is a stored account whose nickname or head
                    // image differs from the new one. The old model's getNickName and getHeadImg
                    // must not return null.
                    if (oldModel != null
                            && (!oldModel.getNickName().equals(
                                    fragment.account.getNickName()) || !oldModel
                                    .getHeadImg().equals(
                                            fragment.account.getHeadImg()))) {
                        ((MainAct) fragment.getActivity()).showNotice(
                                fragment.account.getNickName(),
                                fragment.account.getHeadImg());
                    }
                    // Runs after the store, so the views and the stored preferences describe the
                    // same account.
                    fragment.bindAccount(fragment.account);
                } else {
                    fragment.showToastRes(R.string.refresh_list_failure);
                }
            }
            break;
        case 2:
            fragment.showToastRes(R.string.refresh_list_failure);
            break;
        }
    }
}
