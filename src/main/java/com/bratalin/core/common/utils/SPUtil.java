/*
 * Static helpers that read and write single values in a named SharedPreferences file, opened in
 * private mode. Each call looks the file up again by spName, so no state is kept between calls.
 * Every method returns early on a null context: writers then do nothing and readers return the
 * caller's default. All work is wrapped in a catch of both Exception and Error, so a failed write
 * is silently dropped and a failed read yields the default. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background, so a get right after a put in the
 * same process sees the new value.
 */
package com.bratalin.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    /**
     * Empties every key in the file spName. The file itself is kept, and later puts to it still
     * work.
     */
    public static void clear(Context context, String spName) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sharedPreferences.edit().clear().apply();
        } catch (Exception | Error ignored) {

        }

    }

    /**
     * Deletes only fieldName from the file. A key that is not there leaves the file unchanged.
     */
    public static void remove(Context context, String spName, String fieldName) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sharedPreferences.edit().remove(fieldName).apply();
        } catch (Exception | Error ignored) {

        }
    }

    /**
     * Each put builds a fresh Editor and applies it straight away, so writing two keys costs two
     * separate apply calls.
     */
    public static void putLong(Context context, String spName, String key, long value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences spuUserInfo = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = spuUserInfo.edit();
            edit.putLong(key, value);
            edit.apply();
        } catch (Exception | Error ignored) {

        }
    }

    public static void putString(Context context, String spName, String key, String value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences spuUserInfo = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = spuUserInfo.edit();
            // The argument is a String, so String.valueOf resolves to the Object overload and
            // turns a null value into the text "null" rather than removing the key. A later
            // getString then returns "null", not the default.
            edit.putString(key, String.valueOf(value));
            edit.apply();
        } catch (Exception | Error ignored) {

        }

    }

    public static void putInt(Context context, String spName, String key, int value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences spuDeviceId = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = spuDeviceId.edit();
            edit.putInt(key, value);
            edit.apply();
        } catch (Exception | Error ignored) {

        }

    }

    /**
     * defValue is a boxed Long and is unboxed when passed to the primitive getLong. A null default
     * with a non-null context therefore throws NullPointerException, and the catch answers by
     * returning that same null. A value stored under key with another type throws
     * ClassCastException and also yields the default.
     */
    public static Long getLong(Context context, String spName, String key, Long defValue) {
        if (context == null) {
            return defValue;
        }
        try {
            SharedPreferences spuDeviceId = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return spuDeviceId.getLong(key, defValue);
        } catch (Error | Exception e) {
            return defValue;
        }
    }

    /**
     * Returns the stored int, or defValue when the context is null, the key is absent, or the
     * stored value is not an int; in the last case SharedPreferences throws ClassCastException and
     * the catch handles it.
     */
    public static int getInt(Context context, String spName, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        try {
            SharedPreferences spuLoadNum = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return spuLoadNum.getInt(key, defValue);
        } catch (Exception | Error e) {
            return defValue;
        }
    }


    /**
     * Returns defValue when the key is absent or the lookup throws, including when key holds a
     * non-string value.
     */
    public static String getString(Context context, String spName, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        try {
            SharedPreferences spuUserInfo = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return spuUserInfo.getString(key, defValue);
        } catch (Exception | Error e) {
            return defValue;
        }

    }

}
