/*
 * Captures List<EquipmentModel> as a Gson type for the equipment "list" array. The handler
 * reference is only stored.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.EquipmentModel;

import java.util.List;

class EquipmentListTypeToken extends TypeToken<List<EquipmentModel>> {
    final EquipmentListMessageHandler owner;

    EquipmentListTypeToken(EquipmentListMessageHandler handler) {
        owner = handler;
    }
}
