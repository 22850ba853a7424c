/*
 * Reads and writes strings in one app-private preferences file. apply saves to disk in the
 * background, and getString in the same process sees the value at once.
 */
package com.brideria.androidlib.utils;

import android.content.Context;

/**
 * SDK设置 (SharedPreferences "gaia_sp").
 */
public class SPUtil {
    private static final String FILE_NAME = "gaia_sp";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
