/*
 * Wraps one private SharedPreferences file for reading and writing typed values. Each instance
 * keeps one editor for all its writes, and every put commits synchronously; the static language
 * accessors instead cache the preferences in a static field and write with apply. Getters return
 * fixed defaults for absent keys.
 */
package com.lannevia.vpn;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevia.vpn.enums.Language;

public class PreferenceStore {
    /**
     * Filled by whichever static language call runs first and reused by all later ones.
     */
    private static SharedPreferences sharedPrefs;
    private static String prefsName = "nimble_vpn";
    private static String languageKey = "language";
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    Context context;

    public PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static String getLanguage(Context context) {

        if (sharedPrefs == null){
            sharedPrefs = context.getSharedPreferences(
                    prefsName, Context.MODE_PRIVATE);
        }

        // Yields null, not an empty string, when no language has been saved yet.
        return sharedPrefs.getString(languageKey, null);
    }

    public static void setLanguage(Context context, Language language) {
        if (sharedPrefs == null){
            sharedPrefs = context.getSharedPreferences(
                    prefsName, Context.MODE_PRIVATE);
        }

        sharedPrefs.edit().putString(languageKey, language.getCode()).apply();
    }

    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        // A stored -1 looks the same as a missing key here; hasKey separates the two.
        return preferences.getLong(key, -1);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public void putLong(String key, Long value) {
        // The boxed Long is unboxed for the editor, so a null value throws NullPointerException.
        editor.putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }
}
