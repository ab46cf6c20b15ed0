/*
 * Reads and clears the signed-in account stored as JSON in AppPrefs; putString passes any key
 * straight through to AppPrefs.
 */
package com.quatatra.ski.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatatra.ski.model.AccountModel;

/**
 * The logged-in account, kept as its JSON text under "quatatra_account" in AppPrefs's
 * preferences.
 */
public class UserPrefs {
	private static final String ACCOUNT_KEY = "quatatra_account";

	public static void putString(Context context, String key, String value) {
		AppPrefs.putString(context, key, value);
	}

	/**
	 * Null when no account is stored.
	 */
	public static AccountModel getAccount(Context context) {
		String json = AppPrefs.getString(context, ACCOUNT_KEY);
		// clearAccount writes "", so isEmpty treats a cleared account the same as one that was
		// never stored.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Gson fills an AccountModel from the stored text; text that is not valid JSON makes
		// fromJson throw.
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
		AppPrefs.putString(context, ACCOUNT_KEY, "");
	}
}
