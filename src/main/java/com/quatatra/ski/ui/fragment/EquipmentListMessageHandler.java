/*
 * Applies an equipment list response to EquipmentFragment on the handler's thread. Every message
 * hides progress and springs the swipe view back. A code 1 body that passes checkResponse and
 * carries a non-empty "list" is appended to equipments, shown through bindEquipment, and the swipe
 * is finished. Every other outcome, including code 2, calls showNoDataIfEmpty and shows the
 * filter_null toast.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.EquipmentModel;

import java.util.List;

import org.json.JSONObject;

class EquipmentListMessageHandler extends Handler {
    final EquipmentFragment fragment;

    EquipmentListMessageHandler(EquipmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.hideProgress();
        // animateBack runs for every message, and on success finishSwipe follows it.
        fragment.swipeView.animateBack();
        switch (msg.what) {
            case 1:
                String response = msg.obj.toString();
                if (fragment.checkResponse(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("list")) {
                            Gson gson = new Gson();
                            List<EquipmentModel> list = gson.fromJson(jsonObject.optString("list"),
                                    new EquipmentListTypeToken(this).getType());
                            if (list != null && list.size() > 0) {
                                fragment.getView().findViewById(R.id.no_data_tv).setVisibility(View.GONE);
                                fragment.slidingPanel.setVisibility(View.VISIBLE);
                                // Items are appended, so a page requested by
                                // EquipmentPagingListener extends the items already loaded.
                                fragment.equipments.addAll(list);
                                fragment.bindEquipment();
                                fragment.swipeView.finishSwipe();
                                // Each break inside the try leaves the switch and skips the
                                // fallback lines below.
                                break;
                            } else {
                                fragment.showNoDataIfEmpty();
                                fragment.showToastRes(R.string.filter_null);
                                break;
                            }
                        } else {
                            fragment.showNoDataIfEmpty();
                            fragment.showToastRes(R.string.filter_null);
                            break;
                        }
                    } catch (Exception e) {
                        // The exception is only printed, and control falls through to the fallback
                        // lines.
                        e.printStackTrace();
                    }
                }
                // Reached when checkResponse rejects the body or when parsing throws.
                fragment.showNoDataIfEmpty();
                fragment.showToastRes(R.string.filter_null);
                break;
            case 2:
                fragment.showNoDataIfEmpty();
                fragment.showToastRes(R.string.filter_null);
                break;
        }
    }
}
