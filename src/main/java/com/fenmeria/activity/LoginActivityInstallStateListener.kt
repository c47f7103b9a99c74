/*
 * Watches in-app update progress and, once the download has finished, shows an indefinite snackbar
 * anchored to the imgrepos view. The snackbar carries an action labelled with the restart string.
 * Every other install status is ignored. The action is wired to LoginActivityRestartClickListener
 * with classId 0, and the snackbar is centred and recoloured before it is shown.
 */
package com.fenmeria.activity

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.reposkitchen.R

/** Offers a restart once an in-app update has been downloaded. */
class LoginActivityInstallStateListener(val activity: LoginActivity) : InstallStateUpdatedListener {
    override fun onStateUpdate(installState: InstallState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            LoginActivity.log.info("InstallStatus DOWNLOADED")
            val logger = LoginActivity.logger
            logger.method("notifyUser", "start -> Update Complete")
            // LENGTH_INDEFINITE keeps the snackbar on screen until its action is pressed or it is
            // dismissed in code.
            val make = Snackbar.make(
                activity.findViewById<View>(R.id.imgrepos), LoginActivity.getStringResources().getString(
                    R.string.updatesucces
                ), Snackbar.LENGTH_INDEFINITE
            )
            make.setAction(
                LoginActivity.getStringResources().getString(
                    R.string.restart
                ),
                LoginActivityRestartClickListener(activity, 0)
            )
            val view = make.view
            // The cast requires the snackbar view's layout params to be FrameLayout.LayoutParams;
            // otherwise ClassCastException is thrown before anything is shown.
            val layoutParams = view.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER
            view.layoutParams = layoutParams
            make.view.setBackgroundColor(activity.resources.getColor(R.color.login_text_color))
            make.setTextColor(activity.resources.getColor(R.color.White))
            make.setActionTextColor(activity.resources.getColor(R.color.White))
            make.show()
            logger.method("notifyUser", "finish")
        }
    }
}
