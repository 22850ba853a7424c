/*
 * Stores string pairs in its own app-private preferences file, so permission records and settings
 * keys can't collide. apply saves to disk in the background, while getString in this process sees
 * the new value at once.
 */
package com.brideria.androidlib.utils;

import android.content.Context;

/**
 * 权限申请记录 (SharedPreferences "gaia_permission", one key per permission).
 */
public class PermissionSPUtil {
    private static final String FILE_NAME = "gaia_permission";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
