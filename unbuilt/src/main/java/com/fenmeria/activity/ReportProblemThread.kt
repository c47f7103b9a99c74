package com.fenmeria.activity

import android.os.Message
import android.view.View
import android.widget.CheckBox

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.services.ReportProblemService

class ReportProblemThread(private val loginActivity: LoginActivity, val currentView: View?, val finalMsg: String, val cbxOpenChat: CheckBox, val selection:IntArray) : Thread() {

    override fun run() {
        val reportProblemService = ReportProblemService()
        AppData.databasePath = loginActivity.getDatabasePath(AppData.dbName)
        try {
            // On ReposException mailIntent keeps its previous value, yet the handler below is
            // still notified.
            loginActivity.mailIntent = reportProblemService.reportProblem(currentView, finalMsg)
        } catch (e: ReposException) {
            e.printStackTrace()
        }

        // The chat path runs only when this literal matches one of the flavor descriptions;
        // otherwise message 1 is sent.
        if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.description) ||
                "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description) ||
                "kitchenPlay".equals(Constants.FlavorType.REPOS.description) ||
                "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description)) {
            if (cbxOpenChat.isChecked) {
                loginActivity.reportWithChat = true
                val dialogOpenMessage = Message()
                dialogOpenMessage.obj = loginActivity.sorunOneriMsg
                // arg1 carries the report type from selection[0]: 0 for problem, 1 for suggestion.
                dialogOpenMessage.arg1 = selection[0]
                loginActivity.handler.sendMessage(dialogOpenMessage)
            } else {
                loginActivity.reportWithChat = false
                loginActivity.handler.sendEmptyMessage(1)
            }
        } else {
            loginActivity.reportWithChat = false
            loginActivity.handler.sendEmptyMessage(1)
        }
    }
}
