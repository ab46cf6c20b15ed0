/*
 * Reads and writes string and boolean values in one private preferences file. The
 * SharedPreferences instance is fetched lazily and cached in a static field that every method
 * shares. Readers return an empty string or false instead of null, and writers commit
 * synchronously and report whether the write succeeded.
 */
package com.quatatra.ski.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    private static final String PREFS_NAME = "com_quatatra_ski";
    /**
     * Stays null until the first call of any method and is never reset afterwards.
     */
    private static SharedPreferences prefs;

    /**
     * The first context fixes the cached instance, and later context arguments are ignored.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Both a null key and a missing key give an empty string.
     */
    public static String getString(Context context, String key) {
        if (key == null) {
            return "";
        }
        return getPrefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        if (key != null) {
            return getPrefs(context).getBoolean(key, false);
        }
        return false;
    }

    /**
     * A null key goes straight to the editor here, while the readers check for it first.
     */
    public static boolean putString(Context context, String key, String value) {
        // commit() writes synchronously and returns whether the write succeeded.
        return getPrefs(context).edit().putString(key, value).commit();
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static void clearAll(Context context) {
        // Removes every key in this preferences file. The commit result is ignored.
        getPrefs(context).edit().clear().commit();
    }
}
