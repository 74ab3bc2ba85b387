/*
 * Wraps the private preferences file that init opens, and init must run before any get or put.
 * Writes use apply, so a later read sees the value at once while the disk write happens in the
 * background.
 */
package com.zaldetec.babyfood.util;

import android.content.Context;
import android.content.SharedPreferences;

// One preferences file for the whole app; putString with null removes the key.
public class SharedUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("babyfood", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Returns null for a key never stored or since removed, and callers treat a null userID as
        // signed out.
        return sp.getString(key, null);
    }

    public static void putString(String key, String value) {
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
