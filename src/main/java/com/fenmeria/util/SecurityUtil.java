package com.fenmeria.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    /**
     * Hash of a password as the user table stores it: the digest (algorithm such as "SHA-256")
     * of the salt followed by the text, in lower-case hex.
     */
    public static String getHash(String text, String algorithm, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Licence keys are issued by the maker from the device id; how is not part of these
     * sources, so no key can be computed here and the caller's search finds none.
     */
    public static String getLicenseKey(String androidId, String licenseIndex) {
        throw new UnsupportedOperationException("licence keys are issued by the maker");
    }

    /** No key can be checked without the maker's scheme, so none is accepted. */
    public static boolean verifyLicenseKey(String licenseKey, String androidId) {
        return false;
    }
}
