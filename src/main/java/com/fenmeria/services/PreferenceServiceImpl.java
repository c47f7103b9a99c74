package com.fenmeria.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Values kept per device in the app's shared preferences rather than in the database, such as
 * "remember_&lt;username&gt;" for automatic login.
 */
public class PreferenceServiceImpl {

    public static final String PREFERENCES_NAME = "REPOS_PREFERENCES";

    public PreferenceServiceImpl() {
    }

    public PreferenceServiceImpl(int mode) {
    }

    /** Stores value under key; values, when given, is stored under the same key as a string set. */
    public void put(Context context, String key, String value, Set<String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        if (values != null)
            editor.putStringSet(key, values);
        else
            editor.putString(key, value);
        editor.apply();
    }

    /** The stored value, or null when the key was never put. */
    public String get(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
