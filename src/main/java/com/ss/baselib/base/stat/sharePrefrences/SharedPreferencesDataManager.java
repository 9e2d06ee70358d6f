/*
 * Wraps one private preferences file that is fetched from the application context on every call.
 * Writes use apply, so the next read sees them at once, while the disk write happens in the
 * background.
 */
package com.ss.baselib.base.stat.sharePrefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.baselib.BaseLibApp;

import java.util.UUID;

public class SharedPreferencesDataManager {
    private static final SharedPreferencesDataManager instance = new SharedPreferencesDataManager();

    public static SharedPreferencesDataManager getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        // Needs BaseLibApp.onCreate to have run; before that getContext is null.
        return BaseLibApp.getContext().getSharedPreferences("baselib_data", Context.MODE_PRIVATE);
    }

    /** A random id made on first use and kept from then on. */
    public synchronized String getUUID() {
        String uuid = getString("key_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply makes the id readable at once, so the next call returns the same one.
            putString("key_uuid", uuid);
        }
        return uuid;
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
