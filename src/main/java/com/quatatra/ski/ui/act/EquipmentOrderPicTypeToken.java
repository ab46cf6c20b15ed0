/*
 * Gson type token that captures List<PicModel>, for parsing a list of pictures into typed models.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.PicModel;

import java.util.List;

class EquipmentOrderPicTypeToken extends TypeToken<List<PicModel>> {

	final EquipmentOrderDetailAct activity;
	
	EquipmentOrderPicTypeToken(EquipmentOrderDetailAct activity) {
		this.activity = activity;
	}
	
}
