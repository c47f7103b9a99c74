/*
 * Shows the long noActivityFoundError toast, with LoginRemoteUser as its context and the text from
 * LoginActivity's string resources. Every classId shows the same toast. It is posted through
 * runOnUiThread when a VIEW intent finds no handling app.
 */
package com.fenmeria.cloud

import android.widget.Toast
import com.fenmeria.activity.LoginActivity
import com.reposkitchen.R

class LoginRemoteUserRunnable(private val user: LoginRemoteUser, val classId: Int) : Runnable {

    override fun run() {

        when (classId) {
            0 -> {
                Toast.makeText(user, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }
            1 -> {
                Toast.makeText(user, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }
            2 -> {
                Toast.makeText(user, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }
            else ->
                Toast.makeText(user, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
        }
    }
}
