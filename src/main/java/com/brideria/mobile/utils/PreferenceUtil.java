/*
 * Wraps SharedPreferences reads and writes. One reader uses the default preferences file, while
 * the typed getValue, saveValue and removeValue overloads take a config name that selects a
 * private preferences file. Each write opens the file, makes one change and commits synchronously,
 * so the value is stored when the call returns. The overload is chosen by the static type of the
 * default or value argument, so the type written must match the type later read.
 */
package com.brideria.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.TreeSet;

public class PreferenceUtil {
    public static String getAsString(
            Context context,
            String key,
            String defaultValue) {
        // A null key or context returns the default without touching preferences; the typed
        // overloads below have no such guard.
        if (key == null || context == null) {
            return defaultValue;
        }
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPreferences.getString(key, defaultValue);
    }

    public static int getValue(
            Context ctx,
            String config,
            String key,
            int defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning defValue.
        SharedPreferences sp = ctx.getSharedPreferences(config, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static String getValue(
            Context ctx,
            String config,
            String key,
            String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(config, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static boolean getValue(
            Context ctx,
            String config,
            String key,
            boolean defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(config, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * An int literal default such as 0 selects the int overload, so reading a stored long through
     * this one needs 0L.
     */
    public static long getValue( Context ctx,  String config,  String key,  long defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(config, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    /**
     * commit blocks until the write is done, so a caller on the main thread waits for the disk.
     */
    public static void saveValue(Context ctx,  String config,  String key,  String value) {
        SharedPreferences sp = ctx.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveValue( Context ctx,  String config,  String key,  boolean value) {
        SharedPreferences sp = ctx.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveValue( Context ctx,  String config,  String key,  long value) {
        SharedPreferences sp = ctx.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveValue(
            Context ctx,
            String config,
            String key,
            int value) {
        SharedPreferences sp = ctx.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * Reports whether position is in the given set, so position 3 with the set {0, 3, 7} gives
     * true.
     */
    public static boolean isItemViewType(int position, TreeSet<Integer> mItemSection) {
        if (mItemSection.contains(position)) {
            return true;
        }
        return false;
    }

    /**
     * Removing a key that is absent leaves the stored values unchanged.
     */
    public static void removeValue( Context ctx,  String config,  String key) {
        SharedPreferences sp = ctx.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

}
