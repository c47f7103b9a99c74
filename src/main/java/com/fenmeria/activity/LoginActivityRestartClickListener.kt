package com.fenmeria.activity

import android.view.View

/** The "restart" action of the update snackbar: installs the downloaded update. */
class LoginActivityRestartClickListener(val activity: LoginActivity, val classId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        LoginActivity.logger.method("notifyUser", "completeUpdate")
        activity.appUpdateManager.completeUpdate()
    }
}
