package com.quatatra.ski.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatatra.ski.model.AccountModel;

/**
 * The logged-in account, kept as its JSON text under "quatatra_account" in AutoLoginHelper's
 * preferences.
 */
public class UserPrefs {
	private static final String ACCOUNT_KEY = "quatatra_account";

	public static void putString(Context context, String key, String value) {
		AutoLoginHelper.putString(context, key, value);
	}

	/**
	 * Null when no account is stored.
	 */
	public static AccountModel getAccount(Context context) {
		String json = AutoLoginHelper.getString(context, ACCOUNT_KEY);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, AccountModel.class);
	}

	/**
	 * The id of the stored account; "" when none is stored.
	 */
	public static String getUserId(Context context) {
		AccountModel account = getAccount(context);
		return account == null ? "" : account.getId();
	}

	public static void clearAccount(Context context) {
		AutoLoginHelper.putString(context, ACCOUNT_KEY, "");
	}
}
