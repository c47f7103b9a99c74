/*
 * Routes clicks on the account screen to actions on one shared CreateAccountActivity, choosing the
 * action by the integer kind fixed at construction. The two login-mode kinds write state onto the
 * activity: loginType, the consent checkbox and the sign-in button's tag. The sign-in kind later
 * reads that tag to decide whether to proceed. Any kind not listed opens a help page, picked by
 * the default locale, in a browser.
 */
package com.fenmeria.cloud

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import com.fenmeria.activity.LoginActivity
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

import java.util.Locale

/**
 * Each instance serves one control, and kind never changes after construction.
 */
class CreateAccountClickListener(
    private val activity: CreateAccountActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.setItemsToInitState()
            1 -> {
                activity.log.info("CreateAccountActivity -> btnExistRePos (click)")
                activity.setItemsToLoginState()
                activity.llkvk.visibility = View.GONE
                // This sets loginType to "exist", where kind 2 sets "new"; only the activity reads
                // it.
                activity.loginType = "exist"
                activity.cbxkvkk.isChecked = true
                // Marking the tag "true" together with the checked box lets kind 5 call signIn
                // without showing the consent error.
                activity.btnSignIn.tag = "true"
                activity.txtLoginInfo.setText(
                    if (com.fenmeria.model.Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay" ||
                        com.fenmeria.model.Constants.FlavorType.REPOS.description == "kitchenPlay") {
                        R.string.loginWarnExistRePos
                    } else {
                        R.string.loginWarnExistMarketPos
                    }
                )
            }
            2 -> {
                activity.log.info("CreateAccountActivity -> btnExistRePos (btnNewRePos)")
                activity.setItemsToLoginState()
                activity.cbxkvkk.isChecked = false
                // With the tag "false", kind 5 shows the consent alert instead of signing in, for
                // as long as the tag keeps that value.
                activity.btnSignIn.tag = "false"
                activity.loginType = "new"
                activity.txtLoginInfo.setText(
                    if (com.fenmeria.model.Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay" ||
                        com.fenmeria.model.Constants.FlavorType.REPOS.description == "kitchenPlay") {
                        R.string.createWarnNewRePos
                    } else {
                        R.string.createWarnNewMarketPos
                    }
                )
            }
            3 -> activity.checkUser()
            4 -> activity.setItemsToInitState()
            5 -> {
                // A null tag is not equal to "false", so a button whose tag was never set falls
                // through to signIn.
                if (activity.btnSignIn.tag == "false") {
                    GuiUtil.showAlert(
                        activity,
                        LoginActivity.getStringResources().getString(R.string.error_kvkk)
                    )
                } else {
                    activity.signIn()
                }
            }
            // This reuses the settings view's own click handling rather than repeating it.
            6 -> activity.llSettings.performClick()
            else -> {
                // Open the help center matching the flavor and the device language
                if (com.fenmeria.model.Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchenPlay") {
                    // Only the language code matters: "tr" selects a fixed page, and any other
                    // code is added as the lang parameter, so "de" gives ?lang=de.
                    val url = if (Locale.getDefault().language == "tr") {
                        "https://marketpos.vendor.example/tr/marketpos-yardim-merkezi/"
                    } else {
                        "https://marketpos.vendor.example/marketpos-help-center/?lang=${Locale.getDefault().language}"
                    }
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // When no app can handle ACTION_VIEW, startActivity throws, and a
                        // CreateAccountUiAction with 0 is posted to the UI thread.
                        activity.runOnUiThread(CreateAccountUiAction(activity, 0))
                        activity.log.error(e.message)
                    }
                    // Returning here stops the second help page from also opening.
                    return
                }
                val url = if (Locale.getDefault().language == "tr") {
                    "https://repos.vendor.example/tr/repos-yardim-merkezi/"
                } else {
                    "https://repos.vendor.example/en-repos-help-center/?lang=${Locale.getDefault().language}"
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Same fallback as the first branch, but it passes 1.
                    activity.runOnUiThread(CreateAccountUiAction(activity, 1))
                    activity.log.error(e.message)
                }
            }
        }
    }
}
