package com.fenmeria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenmeria.cloud.dagger.MainApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UtilMethods {

    /** The app's "settings" preferences, the file the other screens read too. */
    public static SharedPreferences getMyTablePreferences() {
        return MainApplication.appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** MD5 of the text in lower-case hex (the older screens' password hash). */
    public static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
