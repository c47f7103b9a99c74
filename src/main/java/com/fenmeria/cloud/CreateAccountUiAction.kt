/*
 * A Runnable that shows a long noActivityFoundError toast on the activity. All three branches are
 * identical, so classId does not change the result. Running it on a thread without a Looper makes
 * Toast.makeText throw.
 */
package com.fenmeria.cloud

import android.widget.Toast
import com.fenmeria.activity.LoginActivity
import com.reposkitchen.R

class CreateAccountUiAction (val activity: CreateAccountActivity, val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> Toast.makeText(
        activity,
        LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
        Toast.LENGTH_LONG
    ).show()
            1 -> Toast.makeText(
        activity,
        LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
        Toast.LENGTH_LONG
    ).show()
            else -> Toast.makeText(
        activity,
        LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
        Toast.LENGTH_LONG
    ).show()
        }
    }
}
