package com.fenmeria.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.CheckBox

import androidx.appcompat.app.AppCompatActivity

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.services.ReportProblemService

/**
 * Problem report of a role screen, the counterpart of ReportProblemThread for the login screen:
 * builds the report mail, then lets the screen's handler open the chat or the mail chooser.
 * classId picks the screen: 0 waiter, 1 cashier, 2 kitchen, 3 service.
 */
class WaiterUserActivityTask(
    private val activity: AppCompatActivity,
    val currentView: View?,
    val finalMsg: String,
    val cbxOpenChat: CheckBox,
    val selection: IntArray,
    val classId: Int
) : Thread() {

    override fun run() {
        val reportProblemService = ReportProblemService()
        AppData.databasePath = activity.getDatabasePath(AppData.dbName)
        var mailIntent: Intent? = null
        var built = false
        try {
            mailIntent = reportProblemService.reportProblem(currentView, finalMsg)
            built = true
        } catch (e: ReposException) {
            e.printStackTrace()
        }

        // The chat path runs only when this literal matches one of the flavor descriptions.
        val withChat = ("kitchenPlay".equals(Constants.FlavorType.BUPOS.description) ||
                "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description) ||
                "kitchenPlay".equals(Constants.FlavorType.REPOS.description) ||
                "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description)) && cbxOpenChat.isChecked

        val handler: Handler
        val sorunOneriMsg: String
        when (classId) {
            1 -> {
                val host = activity as CashierUserActivity
                if (built) host.mailIntent = mailIntent
                host.reportWithChat = withChat
                handler = host.handler
                sorunOneriMsg = host.sorunOneriMsg
            }
            2 -> {
                val host = activity as KitchenUserActivity
                if (built) host.mailIntent = mailIntent
                host.reportWithChat = withChat
                handler = WaiterUserActivityHandler(5, Looper.getMainLooper(), host)
                sorunOneriMsg = host.sorunOneriMsg
            }
            3 -> {
                val host = activity as ServiceUserActivity
                if (built) host.mailIntent = mailIntent
                host.reportWithChat = withChat
                handler = host.handler
                sorunOneriMsg = host.sorunOneriMsg
            }
            else -> {
                val host = activity as WaiterUserActivity
                if (built) host.mailIntent = mailIntent
                host.reportWithChat = withChat
                handler = host.handler
                sorunOneriMsg = host.sorunOneriMsg
            }
        }

        if (withChat) {
            val dialogOpenMessage = Message()
            dialogOpenMessage.obj = sorunOneriMsg
            // arg1 carries the report type from selection[0]: 0 for problem, 1 for suggestion.
            dialogOpenMessage.arg1 = selection[0]
            handler.sendMessage(dialogOpenMessage)
        } else {
            handler.sendEmptyMessage(1)
        }
    }
}
