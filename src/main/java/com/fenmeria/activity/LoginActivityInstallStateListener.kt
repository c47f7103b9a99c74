package com.fenmeria.activity

import android.view.View
import android.widget.FrameLayout

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.reposkitchen.R

/** Offers a restart once an in-app update has been downloaded. */
class LoginActivityInstallStateListener(val activity: LoginActivity) : InstallStateUpdatedListener {
    /**
     * All other install states are ignored.
     */
    override fun onStateUpdate(installState: InstallState) {
        val loginActivity = activity
        // 11 = update downloaded
        if (installState.installStatus() == 11) {
            LoginActivity.log.info("InstallStatus DOWNLOADED")
            val logger = LoginActivity.logger
            logger.method("notifyUser", "start -> Update Complete")
            // -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until the restart action is
            // taken or it is dismissed.
            val make = Snackbar.make(
                loginActivity.findViewById<View>(R.id.imgrepos), LoginActivity.getStringResources().getString(
                    R.string.updatesucces
                ), -2
            )
            make.setAction(
                LoginActivity.getStringResources().getString(
                    R.string.restart
                ),
                LoginActivityRestartClickListener(loginActivity, 0)
            )
            val view = make.view
            // The cast expects FrameLayout layout params on the snackbar view. Any other params
            // type throws ClassCastException.
            val layoutParams = view.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = 17
            view.layoutParams = layoutParams
            make.view.setBackgroundColor(loginActivity.resources.getColor(R.color.login_text_color))
            make.setTextColor(loginActivity.resources.getColor(R.color.White))
            make.setActionTextColor(loginActivity.resources.getColor(R.color.White))
            make.show()
            logger.method("notifyUser", "finish")
        }
    }
}
