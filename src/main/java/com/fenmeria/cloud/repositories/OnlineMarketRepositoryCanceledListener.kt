/*
 * Handles cancellation of the Firestore write that registers a domain. Every branch dismisses the
 * progress dialog, logs the same message and shows the generic domain-error alert. classId only
 * decides whether AppData.checkDomain is also cleared, which happens for 2 and for any value not
 * listed.
 */
package com.fenmeria.cloud.repositories

import android.app.ProgressDialog
import com.google.android.gms.tasks.OnCanceledListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

class OnlineMarketRepositoryCanceledListener(private val dialog: ProgressDialog, private val repository: OnlineMarketRepository, private val classId: Int):OnCanceledListener{
    override fun onCanceled() {
        // Branches 0 and 1 are identical. The result callback registers this listener with classId
        // 0, which leaves AppData.checkDomain unchanged.
        when(this.classId){
            0->{
                dialog.dismiss()
                repository.log.info("insertDomain Error -> ")
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            1->{
                dialog.dismiss()
                repository.log.info("insertDomain Error -> ")
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            2->{
                dialog.dismiss()
                AppData.checkDomain = ""
                repository.log.info("insertDomain Error -> ")
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            else->{
                dialog.dismiss()
                AppData.checkDomain = ""
                repository.log.info("insertDomain Error -> ")
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
        }

    }
}
