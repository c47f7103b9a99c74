package com.fenmeria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenmeria.cloud.dagger.MainApplication;

public class UtilMethods {

    /** The app's "settings" preferences, the file the other screens read too. */
    public static SharedPreferences getMyTablePreferences() {
        return MainApplication.appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The older screens' password hash: the salted SHA-256 that the user table stores and the
     * login compares (UserServiceImpl.hash), in lower-case hex.
     */
    public static String md5(String text) {
        return SecurityUtil.getHash(text, "SHA-256", "_56%rdr");
    }
}
