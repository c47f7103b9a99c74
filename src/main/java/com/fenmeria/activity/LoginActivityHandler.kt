/*
 * Receives a message on the looper of the thread that created it, then opens either a mail chooser
 * or the chat screen so the user can send a report. The activity's progress dialog is dismissed
 * first on every message. Which path runs depends on whether the literal "kitchenPlay" equals any
 * of four flavor descriptions, on message.what, and on the activity's mailIntent and
 * reportWithChat fields. A missing app for the started intent is reported with a toast and logged.
 */
package com.fenmeria.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.Toast

import com.fenmeria.chat.ChatActivity
import com.fenmeria.model.Constants
import com.reposkitchen.R

/** Sends a problem report or suggestion either by mail or through the chat screen. */
class LoginActivityHandler(val loginActivity: LoginActivity) : Handler() {
    override fun handleMessage(message: Message) {
        loginActivity.progressDialog.dismiss()
        // The mail-only branch runs when "kitchenPlay" differs from all four descriptions. If it
        // equals any one of them, the else branch may open the chat screen instead.
        if ("kitchenPlay" != Constants.FlavorType.BUPOS.description
            && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
            && "kitchenPlay" != Constants.FlavorType.REPOS.description
            && "kitchenPlay" != Constants.FlavorType.REPOS_PLAY_STORE.description
        ) {
            // In this branch only what == 1 acts, and only with a non-null mailIntent; any other
            // message just closes the dialog.
            if (message.what == 1) {
                if (loginActivity.mailIntent != null) {
                    try {
                        loginActivity.startActivity(Intent.createChooser(loginActivity.mailIntent, ""))
                    } catch (ex: ActivityNotFoundException) {
                        loginActivity.runOnUiThread {
                            Toast
                                .makeText(
                                    loginActivity,
                                    LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                                    Toast.LENGTH_LONG
                                )
                                .show()
                        }
                        LoginActivity.log.error(ex.message)
                    }
                }
            }
        } else if (loginActivity.mailIntent != null) {
            // This branch ignores message.what, and mailIntent must be non-null even when the chat
            // screen opens instead of mail.
            try {
                if (loginActivity.reportWithChat) {
                    // obj must be a String or null, or the cast throws ClassCastException, which
                    // the catch below does not handle. An arg1 equal to 1 sets the isOneri extra
                    // to true.
                    var captureName: String? = message.obj as String?
                    var isOneri = message.arg1 == 1
                    var intent = Intent(
                        loginActivity.applicationContext,
                        ChatActivity::class.java
                    )
                    intent.putExtra("sorunOneriMsg", captureName)
                    intent.putExtra("isOneri", isOneri)
                    // isChatScreen is stored as "NO" before ChatActivity starts.
                    loginActivity.settingsService.insertOrUpdate(
                        "isChatScreen",
                        "NO"
                    )
                    loginActivity.startActivity(intent)
                } else {
                    loginActivity.startActivity(Intent.createChooser(loginActivity.mailIntent, ""))
                }
            }catch (ex: ActivityNotFoundException){
                loginActivity.runOnUiThread {
                    Toast
                        .makeText(
                            loginActivity,
                            LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                            Toast.LENGTH_LONG
                        )
                        .show()
                }
                LoginActivity.log.error(ex.message)
            }
        }
    }
}
