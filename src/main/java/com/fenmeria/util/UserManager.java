package com.fenmeria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenmeria.model.User;

/**
 * Keeps the logged-in user across restarts in the app's "settings" preferences, so the
 * application can restore AppData.user at start. The password is not kept.
 */
public class UserManager {

    private static final String KEY_ID = "loggedUserId";
    private static final String KEY_USERNAME = "loggedUserName";
    private static final String KEY_ROLE_CODE = "loggedUserRoleCode";
    private static final String KEY_ENABLED = "loggedUserEnabled";
    private static final String KEY_PHONE = "loggedUserPhone";
    private static final String KEY_COUNTRY_CODE = "loggedUserCountryCode";
    private static final String KEY_MAIL = "loggedUserMail";

    private static UserManager instance;

    private final SharedPreferences preferences;

    private UserManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    /** The saved user, or null when nobody is logged in. */
    public User getUser() {
        if (!preferences.contains(KEY_ID)) {
            return null;
        }
        User user = new User(preferences.getLong(KEY_ID, 0L), preferences.getString(KEY_USERNAME, ""), "",
                preferences.getInt(KEY_ROLE_CODE, 0), preferences.getInt(KEY_ENABLED, 0),
                preferences.getString(KEY_PHONE, ""), preferences.getString(KEY_COUNTRY_CODE, ""),
                preferences.getString(KEY_MAIL, ""));
        return user;
    }

    public void saveUser(User user) {
        preferences.edit()
                .putLong(KEY_ID, user.getId())
                .putString(KEY_USERNAME, user.getUsername())
                .putInt(KEY_ROLE_CODE, user.getRoleCode())
                .putInt(KEY_ENABLED, user.getEnabled())
                .putString(KEY_PHONE, user.getPhone())
                .putString(KEY_COUNTRY_CODE, user.getCountry_code())
                .putString(KEY_MAIL, user.getMail())
                .apply();
    }

    public void clearUser() {
        preferences.edit()
                .remove(KEY_ID).remove(KEY_USERNAME).remove(KEY_ROLE_CODE).remove(KEY_ENABLED)
                .remove(KEY_PHONE).remove(KEY_COUNTRY_CODE).remove(KEY_MAIL)
                .apply();
    }
}
