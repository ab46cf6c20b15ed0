/*
 * Gson type token describing List<SysMessageModel>, so SystemMessageHandler can parse the message
 * list with its element type kept.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.SysMessageModel;

import java.util.List;

class SysMessageListTypeToken extends
		TypeToken<List<SysMessageModel>> {
	final SystemMessageHandler handler;

	SysMessageListTypeToken(SystemMessageHandler handler) {
		this.handler = handler;
	}
}
