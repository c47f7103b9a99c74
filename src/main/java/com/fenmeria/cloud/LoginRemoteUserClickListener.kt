/*
 * Handles the clicks on the LoginRemoteUser screen, with the branch chosen once by the classId
 * given at construction. Some branches only forward the click to another control of the screen
 * through performClick, so they share that control's behaviour. Others open a help page or the
 * store page with a VIEW intent, or call checkUser. When no app can handle the VIEW intent, the
 * branch posts a LoginRemoteUserRunnable to the UI thread to show a toast and logs the message.
 * Sign-in runs only after the network check and then the Google API availability check both pass.
 */
package com.fenmeria.cloud

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.reposkitchen.R
import java.util.Locale

/**
 * classId is fixed for the listener's lifetime; values outside 0..8 fall to the else branch, which
 * clicks btnLogin just like 7.
 */
class LoginRemoteUserClickListener(private val user: LoginRemoteUser, val classId: Int) : View.OnClickListener {

    override fun onClick(view: View) {

        when (classId) {
            0 -> {
                // performClick runs whatever listener llplaystore has, so this button mirrors it;
                // case 3 does the same.
                user.llplaystore.performClick()
            }
            1 -> {
                // The literal "kitchenPlay" is compared with the WAITER description, which depends
                // only on constants, so every click of a given build takes the same branch.
                if ("kitchenPlay".equals(Constants.FlavorType.WAITER.description)) {//waiter
                    // The device language goes into the lang query, e.g. "de" gives
                    // ...add-waiter/?lang=de; for "tr" the whole URL is replaced by the tr path
                    // with no query.
                    var url = "https://help.example/en/help-center/add-waiter/?lang=${Locale.getDefault().language}"
                    if (Locale.getDefault().language == "tr") {
                        url = "https://help.example/tr/help-center/add-waiter/"
                    }
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        user.startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        // Thrown when no installed app handles the VIEW intent; the toast is
                        // posted to the UI thread before the message is logged.
                        user.runOnUiThread(LoginRemoteUserRunnable(user, 0))
                        user.log.error(e.message)
                    }

                } else {//kitchen
                    // Same language rule as the waiter page, e.g. "fr" gives
                    // ...add-kitchen/?lang=fr and "tr" uses the tr path.
                    var url = "https://help.example/en/help-center/add-kitchen/?lang=${Locale.getDefault().language}"
                    if (Locale.getDefault().language == "tr") {
                        url = "https://help.example/tr/help-center/add-kitchen/"
                    }
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        user.startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        user.runOnUiThread(LoginRemoteUserRunnable(user, 1))
                        user.log.error(e.message)
                    }
                }
            }
            2 -> {
                user.llSettings.performClick()//set settings
            }
            3 -> {
                user.llplaystore.performClick()
            }
            4 -> {
                val intent = Intent(Intent.ACTION_VIEW)
                // A plain web URL for the store page, opened by whichever app claims it, so a
                // missing handler takes the catch below.
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.fenmeria")
                try {
                    user.startActivity(intent)
                } catch (e: android.content.ActivityNotFoundException) {
                    user.runOnUiThread(LoginRemoteUserRunnable(user, 2))
                    user.log.error(e.message)
                }

            }
            5 -> {
                user.checkUser()
            }
            6 -> {
                // Network first, then Google API availability; signIn runs only when both are
                // true, and a failed availability check ends the click here.
                if (Util.isNetworkActive(user.applicationContext)) {//internet connection checking button
                    if (user.isGoogleApiAvailabilityCheck()) {
                        user.signIn()
                    }
                } else {
                    // The alert text comes from LoginActivity's string resources, not from this
                    // activity's own resources.
                    GuiUtil.showAlert(user, LoginActivity.getStringResources().getString(R.string.etherneterror))
                }
            }
            7 -> {
                user.btnLogin.performClick()
            }
            8 -> {
                // Identical to case 6, so both classIds start the same sign-in path.
                if (Util.isNetworkActive(user.applicationContext)) {//internet connection checking button
                    if (user.isGoogleApiAvailabilityCheck()) {
                        user.signIn()
                    }
                } else {
                    GuiUtil.showAlert(user, LoginActivity.getStringResources().getString(R.string.etherneterror))
                }
            }
            else -> user.btnLogin.performClick()
        }
    }
}
