/*
 * Wraps two private SharedPreferences files, "setting_data" and "user_data", behind one lazily
 * created instance. Every method picks a file by a type string: "settings" selects the settings
 * file, and any other value, including "user", selects the user file. put and get route values by
 * their runtime type, and every write applies asynchronously before returning this for chaining.
 */
package com.selrelor.baselib.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;

public class SharedPreferencesHelper {

    SharedPreferences settingsPreferences;
    SharedPreferences.Editor settingsEditor;

    SharedPreferences userPreferences;
    SharedPreferences.Editor userEditor;

    static SharedPreferencesHelper instance;
    static final String SETTINGS_DATA = "setting_data";
    static final String USER_DATA = "user_data";

    /**
     * Both editors are made once here and reused by every put, remove and clear.
     */
    SharedPreferencesHelper(Context context) {
        settingsPreferences = context.getSharedPreferences(SETTINGS_DATA, Context.MODE_PRIVATE);
        settingsEditor = settingsPreferences.edit();

        userPreferences = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
        userEditor = userPreferences.edit();

    }

    /**
     * The holder class is loaded on the first call, so SingleContainer must already have an
     * application context by then.
     */
    public static SharedPreferencesHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * An empty key or a null value is ignored without error; the helper is still returned so
     * chains go on.
     */
    public SharedPreferencesHelper put(@NonNull String type, String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return this;
        }
        SharedPreferences.Editor edit;
        if ("settings".equals(type)) {
            edit = settingsEditor;
        } else {
            edit = userEditor;
        }

        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            // Types other than the five supported ones are stored as their toString() text.
            edit.putString(key, value.toString());
        }

        // apply is asynchronous, so each chained put is written to disk in the background.
        edit.apply();
        return this;
    }

    /**
     * The type of defValue chooses the typed getter, so the caller must pass a default of the same
     * type as the stored value; a null default returns null without reading anything.
     */
    public Object get(@NonNull String type, String key, Object defValue) {
        if (TextUtils.isEmpty(key) || defValue == null)
            return null;

        SharedPreferences sharedPreferences;
        if ("settings".equals(type)) {
            sharedPreferences = settingsPreferences;
        } else {
            sharedPreferences = userPreferences;
        }

        if (defValue instanceof String) {
            return sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defValue);
        } else {
            // For an unsupported default type the stored string is read with a null default, so
            // the given defValue is not returned.
            return sharedPreferences.getString(key, null);
        }
    }

    public SharedPreferencesHelper remove(@NonNull String type, String key) {
        if (TextUtils.isEmpty(key))
            return this;
        SharedPreferences.Editor edit;
        if ("settings".equals(type)) {
            edit = settingsEditor;
        } else {
            edit = userEditor;
        }
        edit.remove(key);
        edit.apply();
        return this;
    }

    /**
     * Removes every key of the chosen file only; the other file keeps its contents.
     */
    public SharedPreferencesHelper clear(@NonNull String type) {
        SharedPreferences.Editor edit;
        if ("settings".equals(type)) {
            edit = settingsEditor;
        } else {
            edit = userEditor;
        }
        edit.clear();
        edit.apply();
        return this;
    }

    public boolean contains(@NonNull String type, String key) {
        if (TextUtils.isEmpty(key))
            return false;
        SharedPreferences sp;
        if ("settings".equals(type)) {
            sp = settingsPreferences;
        } else {
            sp = userPreferences;
        }

        return sp.contains(key);
    }

    public Map<String, ?> getAll(@NonNull String type) {
        SharedPreferences sp;
        if ("settings".equals(type)) {
            sp = settingsPreferences;
        } else {
            sp = userPreferences;
        }
        return sp.getAll();
    }

    /**
     * The holder idiom gives a single instance created on first access, relying on
     * class-initialisation locking.
     */
    static class InstanceHolder {
        static SharedPreferencesHelper instance = new SharedPreferencesHelper(SingleContainer.getApplicationContext());
    }
}
