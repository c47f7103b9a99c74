/*
 * Reports a failed Firestore read, delete or write in the domain-check chain. Every branch
 * dismisses the shared progress dialog and shows the same domain-error alert. classId only changes
 * the logged message and whether AppData.checkDomain is cleared.
 */
package com.fenmeria.cloud.repositories

import android.app.ProgressDialog
import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

class OnlineMarketRepositoryFailureListener(private val dialog: ProgressDialog, private val repository: OnlineMarketRepository, private val classId: Int) : OnFailureListener{

    /**
     * Takes the same arguments in swapped order and delegates to the primary constructor. Which
     * constructor runs depends only on whether the dialog or the repository is passed first.
     */
    constructor(repository: OnlineMarketRepository, dialog: ProgressDialog, classId: Int) : this(dialog, repository, classId)

    override fun onFailure(e: Exception) {
        // AppData.checkDomain is cleared only for 2, 4, 6, 7 and 8. Branches 0 and 2 log a
        // checkDomain error, and 1, 4, 5, 6, 7 and 10 log a deletedOrganization error with the
        // whole exception. Branches 3, 8, 9 and else log an insertDomain error with only
        // e.message.
        when(this.classId){
            0->{
                repository.log.info("Error checkDomain: $e")
                dialog.dismiss()
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            1->{
                repository.log.info("Error -> deletedOrganization -> Exception : $e")
                dialog.dismiss()
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            2->{
                // verifyDomain uses this for the first query of the domain's id collection.
                repository.log.info("Error checkDomain: $e")
                dialog.dismiss()
                AppData.checkDomain =""
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            3->{
                dialog.dismiss()
                repository.log.info("insertDomain Error -> ${e.message}")
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            4->{
                // The result callback uses this after an email match, when it deletes the current
                // domain's id/1 document.
                repository.log.info("Error -> deletedOrganization -> Exception : $e")
                dialog.dismiss()
                AppData.checkDomain =""
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            5->{
                // The result callback uses this when no domain is set yet and it deletes the
                // requested domain's id/1 document.
                repository.log.info("Error -> deletedOrganization -> Exception : $e")
                dialog.dismiss()
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            6->{
                repository.log.info("Error -> deletedOrganization -> Exception : $e")
                dialog.dismiss()
                AppData.checkDomain =""
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            7->{
                // The result callback's classId 2 uses this when it deletes the current domain's
                // organization document.
                repository.log.info("Error -> deletedOrganization -> Exception : $e")
                dialog.dismiss()
                AppData.checkDomain =""
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            8->{
                dialog.dismiss()
                AppData.checkDomain =""
                repository.log.info("insertDomain Error -> ${e.message}")
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            9->{
                dialog.dismiss()
                repository.log.info("insertDomain Error -> ${e.message}")
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            10->{
                // The result callback uses this when it deletes the current id/1 document before a
                // new domain replaces it.
                repository.log.info("Error -> deletedOrganization -> Exception : $e")
                dialog.dismiss()
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
            else->{
                // Also reached by classId 11, which the result callback passes for the final set()
                // of the domain document. Unlike 2, this branch leaves AppData.checkDomain
                // unchanged.
                dialog.dismiss()
                repository.log.info("insertDomain Error -> ${e.message}")
                val err = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)
                GuiUtil.showAlert(repository.context, err)
            }
        }

    }
}
