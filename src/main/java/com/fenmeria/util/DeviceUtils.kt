/*
 * Builds a per-device identifier from the Android secure ID plus a suffix, reads the SIM country,
 * and picks which online service class to use. Each choice depends on which `Constants.FlavorType`
 * description equals the literal "kitchenPlay", tested in a fixed order where the first match
 * wins. Instances come from `getInstance`, which keeps one shared object for the process.
 * `getSimCountry` is called through that shared object by `PhoneUtils.parse`.
 */
package com.fenmeria.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundBupos
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundKitchen
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundRepos
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundWaiter
import com.fenmeria.model.Constants

class DeviceUtils(internal val context: Context) {
    private val telephonyManager: TelephonyManager

    init {
        this.telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }


    fun generateUniqueID(): String {
        val result: String
        // The first match wins: if WAITER's description matches, ANDROID_ID "abc" becomes
        // "abcwaiter". Otherwise KITCHEN gives "abckitchen", and anything else gives "abcmaster".
        // The `!!` throws a NullPointerException if the secure setting comes back null.
        if (Constants.FlavorType.WAITER.description == "kitchenPlay") {

            result = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)!! + "waiter"
        } else if (Constants.FlavorType.KITCHEN.description == "kitchenPlay") {

            result = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)!! + "kitchen"
        } else {
            result = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)!! + "master"
        }
        return result
    }

    @SuppressLint("MissingPermission")
    fun getSimCountry(): String {
        // Any exception while reading the telephony data, such as a SecurityException, turns into
        // an empty string instead of a failure.
        try {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return tm.simCountryIso
        } catch (ex: Exception) {
            return ""
        }

    }

    companion object {

        private var instance: DeviceUtils? = null

        /**
         * The context from the first call is kept for the life of the process. Contexts passed to
         * later calls are ignored.
         */
        fun getInstance(context: Context): DeviceUtils {
            if (instance == null) {
                instance = DeviceUtils(context)
            }
            return instance!!
        }

        /**
         * On API 26 (O) and above, the plain `OnlineSystemServiceForeground` class is always
         * returned, whatever the descriptions say. Below that, the first description equal to
         * "kitchenPlay" picks the class.
         */
        fun generateOnlineServiceClass():Class<*>? {

            val returnedClass: Class<*>?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                returnedClass = OnlineSystemServiceForeground::class.java
            } else if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                returnedClass = OnlineSystemServiceForegroundRepos::class.java
            } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
                returnedClass = OnlineSystemServiceForegroundBupos::class.java
            } else if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
                returnedClass = OnlineSystemServiceForegroundWaiter::class.java
            } else if ("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
                returnedClass = OnlineSystemServiceForegroundKitchen::class.java
            } else {
                // This is reached only below API 26 when no description matches.
                returnedClass = OnlineSystemServiceForeground::class.java
            }

            return returnedClass
        }
    }

}
