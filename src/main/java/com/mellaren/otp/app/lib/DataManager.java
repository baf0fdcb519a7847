/*
 * Stores key-value settings in one SharedPreferences file held in a static field, which the first
 * save or load picks lazily through init. Values are written by their runtime type and read back
 * by the type of the default passed in, and a HashMap is stored as its JSON text. On API 23 and
 * later, a key missing from the active store is looked up again in the plain "mellaren" file.
 * Values found only there are therefore still returned.
 */
package com.mellaren.otp.app.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * DataManager.java
 * : 키-값 데이터 저장
 */

public class DataManager {
    /**
     * The plain file name, used below API 23, as the fallback, and by the retry lookup.
     */
    public static final String PREFS_NAME = "mellaren";
    /**
     * The encrypted file name, used only when EncryptedSharedPreferences can be created.
     */
    public static final String PREFS_NAME_E = "mellarenE";

    /**
     * Null until init runs; all saves and loads then share this store until init is called again.
     */
    private static SharedPreferences settings;

    /**
     * On API 23 and later this uses the encrypted file "mellarenE". It falls back to the plain file
     * "mellaren" if that fails, and on older devices.
     */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Returns the alias of an AES256-GCM master key in the Android Keystore, creating
                // the key on first use.
                String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                // Key names use deterministic AES-SIV, so the same name always maps to the same
                // stored entry, while values use AES-GCM.
                settings = EncryptedSharedPreferences.create(
                        PREFS_NAME_E, masterKeyAlias, context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (Exception e) {
                e.printStackTrace();
                settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        } else {
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * save data
     */
    public static void saveDataByKey(Context context, String key, Object value) {
        // The context is only needed for this lazy init; later calls use the already chosen store.
        if (settings == null)
            init(context);

        SharedPreferences.Editor editor = settings.edit();
        // The branch is picked by the value's runtime type. A null value or any other type reaches
        // the final cast, and a non-String type there throws ClassCastException.
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (float) value);
        else if (value instanceof Integer)
            editor.putInt(key, (int) value);
        else if (value instanceof Long)
            editor.putLong(key, (long) value);
        else if (value instanceof Set)
            editor.putStringSet(key, (Set<String>) value);
        else if (value instanceof HashMap) {
            // A map is kept as its JSON text, read back with a String default.
            editor.putString(key, new Gson().toJson(value));
        } else
            editor.putString(key, (String) value);
        // commit writes synchronously and blocks until the write is done; its success flag is
        // ignored.
        editor.commit();
    }

    /**
     * load data
     */
    public static Object getDataByKey(Context context, String key, Object defaultObject) {
        // A null context returns the default even when the store is already initialized.
        if (context == null)
            return defaultObject;

        if (settings == null)
            init(context);

        // Example: on API 23+ with the encrypted store active, getDataByKey(ctx, "pin", "") where
        // "pin" exists only in the plain file returns that plain value. Below API 23 the store is
        // already the plain file, so the default is returned directly.
        if (settings.contains(key) == false) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return getDataByKeyRetry(context, key, defaultObject);
            } else {
                return defaultObject;
            }
        } else {
            // The default's type chooses the getter, and a stored value of another type makes
            // SharedPreferences throw ClassCastException. A HashMap or null default reaches the
            // last branch and returns the JSON text or "", not a map.
            if (defaultObject instanceof String)
                return settings.getString(key, (String) defaultObject);
            else if (defaultObject instanceof Boolean)
                return settings.getBoolean(key, (boolean) defaultObject);
            else if (defaultObject instanceof Float)
                return settings.getFloat(key, (float) defaultObject);
            else if (defaultObject instanceof Integer)
                return settings.getInt(key, (int) defaultObject);
            else if (defaultObject instanceof Long)
                return settings.getLong(key, (long) defaultObject);
            else if (defaultObject instanceof Set)
                return settings.getStringSet(key, (HashSet<String>) defaultObject);
            else
                return settings.getString(key, "");
        }
    }

    /**
     * value backup
     */
    private static Object getDataByKeyRetry(Context context, String key, Object defaultObject) {
        // Reads the plain file directly rather than through the shared store, with the same
        // type-by-default rules as getDataByKey.
        if (context == null)
            return defaultObject;

        SharedPreferences sharedPreferences = context.getSharedPreferences(DataManager.PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key) == false) {
            return defaultObject;
        } else {
            if (defaultObject instanceof String)
                return sharedPreferences.getString(key, (String) defaultObject);
            else if (defaultObject instanceof Boolean)
                return sharedPreferences.getBoolean(key, (boolean) defaultObject);
            else if (defaultObject instanceof Float)
                return sharedPreferences.getFloat(key, (float) defaultObject);
            else if (defaultObject instanceof Integer)
                return sharedPreferences.getInt(key, (int) defaultObject);
            else if (defaultObject instanceof Long)
                return sharedPreferences.getLong(key, (long) defaultObject);
            else if (defaultObject instanceof Set)
                return sharedPreferences.getStringSet(key, (HashSet<String>) defaultObject);
            else
                return sharedPreferences.getString(key, "");
        }
    }
}
