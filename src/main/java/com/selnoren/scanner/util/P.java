/*
 * Each put method writes one key and commits it synchronously before returning, and remove deletes
 * a key the same way. Getters return the supplied default when the key is absent. Per
 * SharedPreferences, reading a key stored under a different type throws ClassCastException.
 */
package com.selnoren.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoren.scanner.App;

import java.util.Map;

/**
 * Static wrapper over the "selnoren_setting" preferences, the same file L reads. mPreferences is
 * created when the class first loads, so App.getInstance() must already be usable then.
 */
public class P {

    /**
     * Callers use these key names; renaming one loses any values already stored under the old
     * name.
     */
    public static final String KEY_CREATED_SHORT_CUT = "created_short_cut";
    public static final String KEY_HAVE_NEW_PERSON = "key_have_new_person";
    public static final String KEY_USER_PROFILE_PRE = "user_profile_";
    public static final String KEY_UPLOAD_TIME = "key_upload_time";

    private static SharedPreferences mPreferences = App.getInstance().getSharedPreferences(
            "selnoren_setting", Context.MODE_PRIVATE);

    /**
     * Per SharedPreferences, the returned map must not be modified; change values through the put
     * and remove methods.
     */
    public static Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    /**
     * The success flag returned by commit() is discarded, here and in the other writers.
     */
    public static void putString(String key, String value) {
        mPreferences
                .edit()
                .putString(key, value)
                .commit();
    }

    public static String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        mPreferences
                .edit()
                .putInt(key, value)
                .commit();
    }

    public static int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        mPreferences
                .edit()
                .putLong(key, value)
                .commit();
    }

    public static long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public static void putFloat(String key, float value) {
        mPreferences
                .edit()
                .putFloat(key, value)
                .commit();
    }

    public static float getFloat(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        mPreferences
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public static void remove(String key) {
        mPreferences
                .edit()
                .remove(key)
                .commit();
    }
}
