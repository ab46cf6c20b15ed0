/*
 * Finishes the guide page's profile submission on the UI thread. What 3 carries the server's
 * reply: its cityID, sportLevel and equipmentLevel are written into the stored account, then the
 * main page opens and the guide closes. What 4 reports a network failure. The progress dialog is
 * dismissed first for every message.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.utils.UserPrefs;

import org.json.JSONObject;

class GuideHandler extends Handler {

    final GuideAct activity;

    GuideHandler(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        activity.dismissProgress();

        String json;

        switch (msg.what) {
            case 3:
                // 提交普通结果
                json = msg.obj.toString();
                if (activity.checkResponse(json)) {
                    String cityID = "";
                    String sportLevel = "";
                    String equipmentLevel = "";
                    // If the reply can't be parsed, the three fields stay empty strings and are
                    // still written to the account.
                    try {
                        JSONObject response = new JSONObject(json);
                        cityID = response.optString("cityID");
                        sportLevel = response.optString("sportLevel");
                        equipmentLevel = response.optString("equipmentLevel");
                    } catch (Exception ex) {
                    }
                    // 修改本地用户资料
                    Gson gson = new Gson();
                    AccountModel account = UserPrefs.getAccount(activity);
                    if (account != null) {
                        account.setCityID(cityID);
                        account.setSportLevel(sportLevel);
                        account.setEquipmentLevel(equipmentLevel);
                    }
                    // The account is saved under the same key that login uses; when no account is
                    // stored, Gson writes the text null.
                    UserPrefs.putString(activity, "quatatra_account", gson.toJson(account));
                    // 提交完毕打开首页
                    Intent intent = new Intent(activity, MainAct.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 4:
                // 提交网络异常
                activity.showToast("提交失败！");
                break;
        }
    }

}
