/*
 * Shows the no-activity-found error as a long toast on the LoginActivity held by the given
 * handler. Both classId branches build the same message, so the id does not change the result. It
 * creates a Toast, so it has to run on a thread with a looper, such as the UI thread.
 */
package com.fenmeria.activity

import android.widget.Toast

import com.reposkitchen.R

/** Shows the "no activity found" message on the login screen. */
class LoginActivityNoActivityFoundToast(
    val handler: LoginActivityHandler, val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val string = LoginActivity.getStringResources().getString(R.string.noActivityFoundError)
                Toast.makeText(handler.loginActivity, string, Toast.LENGTH_LONG).show()
            }
            else -> {
                val string = LoginActivity.getStringResources().getString(R.string.noActivityFoundError)
                Toast.makeText(handler.loginActivity, string, Toast.LENGTH_LONG).show()
            }
        }
    }
}
