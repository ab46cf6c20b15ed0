/*
 * Handles the result of an equipment-type request for EquipmentFilterMenu on the handler's thread.
 * For what 1, the JSON array text is cached in AppPrefs under "equipment_info". It is then turned
 * into BaseInfoModel entries (id as value, name as name) that replace menu.typeModels, and
 * menu.populateTypeItems is called. For what 2, a short toast is shown.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.utils.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class EquipmentTypeHandler extends Handler {
    final EquipmentFilterMenu menu;

    EquipmentTypeHandler(EquipmentFilterMenu menu) {
        this.menu = menu;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;

        case 1:
            // The list is replaced before parsing. After a parse error it is left empty or holding
            // the entries parsed so far, and populateTypeItems still runs with it.
            menu.typeModels = new ArrayList();
            String equipmentInfo = message.obj.toString();
            // The raw text is saved before parsing, so text that cannot be parsed is cached too.
            AppPrefs.putString(menu.context, "equipment_info", equipmentInfo);
            try {
                JSONArray jsonArray = new JSONArray(equipmentInfo);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject returns null for an element that is not an object. The
                        // next call then throws, and the catch keeps the entries read so far.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        BaseInfoModel baseInfoModel = new BaseInfoModel();
                        baseInfoModel.setValue(jsonObject.optString("id"));
                        baseInfoModel.setName(jsonObject.optString("name"));
                        menu.typeModels.add(baseInfoModel);
                    }

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            menu.populateTypeItems();
            break;

        case 2:
            Toast.makeText(menu.context, "\u83B7\u53D6\u88C5\u5907\u7C7B\u578B\u5931\u8D25\uFF01", Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
