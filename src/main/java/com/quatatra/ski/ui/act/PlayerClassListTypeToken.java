/*
 * Captures the generic type List<PlayerClassModel> so Gson can parse the class list into model
 * objects.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.PlayerClassModel;

import java.util.List;

class PlayerClassListTypeToken extends TypeToken<List<PlayerClassModel>> {
	final PlayerClassListHandler handler;

	PlayerClassListTypeToken(PlayerClassListHandler handler) {
		this.handler = handler;
	}
}
