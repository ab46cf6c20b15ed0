/*
 * Gson type token for List<AccountModel>: getType() yields that generic list type, and the stored
 * handler plays no part in it.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.AccountModel;

import java.util.List;

class AccountListToken extends TypeToken<List<AccountModel>> {
	final StudentListHandler handler;

	AccountListToken(final StudentListHandler handler) {
		this.handler = handler;
	}
}
