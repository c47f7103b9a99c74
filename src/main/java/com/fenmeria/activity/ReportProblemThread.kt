/*
 * Builds a problem report off the main thread for one of three screens, picked by which
 * constructor was used. run checks the admin screen first, then the salesman screen, and otherwise
 * takes the login path. Each path first sets the shared AppData.databasePath, then calls
 * ReportProblemService.reportProblem. It stores the resulting intent in that screen's mailIntent
 * and only then posts to the screen's handler, so the handler sees the new value.
 */
package com.fenmeria.activity

import android.os.Message
import android.view.View
import android.widget.CheckBox

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.services.ReportProblemService

/**
 * Background thread that builds a problem report and passes the result back to its owner: the
 * login screen, adminActivity or the owning SalesmanActivity (one constructor per owner).
 */
class ReportProblemThread private constructor(private val loginActivity: LoginActivity?, val adminActivity: AdminActivity?, private val owner: SalesmanActivity?, val currentView: View?, val finalMsg: String, val cbxOpenChat: CheckBox?, val selection: IntArray?) : Thread() {

    /**
     * The check box and selection array must be supplied here, because the login path in run
     * dereferences them with !!.
     */
    constructor(loginActivity: LoginActivity, currentView: View?, finalMsg: String, cbxOpenChat: CheckBox, selection: IntArray) : this(loginActivity, null, null, currentView, finalMsg, cbxOpenChat, selection)

    constructor(adminActivity: AdminActivity, currentView: View, finalMsg: String) : this(null, adminActivity, null, currentView, finalMsg, null, null)

    constructor(owner: SalesmanActivity, message: String) : this(null, null, owner, null, message, null, null)

    override fun run() {
        if (adminActivity != null) {
            runForAdmin(adminActivity)
            return
        }
        if (owner != null) {
            runForSalesman(owner)
            return
        }
        // This path is reached only when adminActivity and owner are both null, which only the
        // login constructor produces, so these assertions hold for objects it builds.
        val loginActivity = loginActivity!!
        val cbxOpenChat = cbxOpenChat!!
        val selection = selection!!
        val reportProblemService = ReportProblemService()
        // databasePath is global state in AppData, so it must point at this screen's database
        // before reportProblem runs.
        AppData.databasePath = loginActivity.getDatabasePath(AppData.dbName)
        try {
            // On ReposException mailIntent is cleared, so the handler below opens no earlier
            // report's mail.
            loginActivity.mailIntent = reportProblemService.reportProblem(currentView, finalMsg)
        } catch (e: ReposException) {
            loginActivity.mailIntent = null
            e.printStackTrace()
        }

        // The chat branch is taken only if the literal "kitchenPlay" equals one of these four
        // flavor descriptions. Otherwise message 1 is sent, just as when the box is unchecked.
        if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.description) ||
                "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description) ||
                "kitchenPlay".equals(Constants.FlavorType.REPOS.description) ||
                "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description)) {
            if (cbxOpenChat.isChecked) {
                loginActivity.reportWithChat = true
                val dialogOpenMessage = Message()
                dialogOpenMessage.obj = loginActivity.sorunOneriMsg
                // The message keeps the default what of 0, unlike the what of 1 sent on the other
                // paths. selection[0] carries the report type (0 for problem, 1 for suggestion) as
                // arg1.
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

    /**
     * Unlike the login path, the admin path reads the database name from the activity itself.
     */
    private fun runForAdmin(adminActivity: AdminActivity) {

        val reportProblemService = ReportProblemService()
        AppData.databasePath = adminActivity.getDatabasePath(adminActivity.getDatabaseName())
        try {
            adminActivity.mailIntent = reportProblemService.reportProblem(this.currentView, finalMsg)
        } catch (e: ReposException) {
            adminActivity.mailIntent = null
            e.printStackTrace()
        }
        // Sent even when reportProblem throws, so the progress dialog is always dismissed;
        // mailIntent is then null.
        adminActivity.handler.sendEmptyMessage(1)

    }

    /**
     * No view is passed in for the salesman screen, so the report uses the root of its window's
     * decor view.
     */
    private fun runForSalesman(owner: SalesmanActivity) {
        val reportProblemService = ReportProblemService()
        val view: View = owner.window.decorView.rootView
        // database name depends on the build flavor
        AppData.databasePath = owner.getDatabasePath(
                if ("kitchen".equals(Constants.FlavorType.REPOS.description)
                || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.description)
                || "kitchen".equals(Constants.FlavorType.WAITER.description)
                || "kitchen".equals(Constants.FlavorType.KITCHEN.description))
                Constants.Database_Name.REPOS.description
                else if ("kitchen".equals(Constants.FlavorType.BUPOS.description)
                || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)
                || "kitchen".equals(Constants.FlavorType.REMOTE.description))
                Constants.Database_Name.MARKETPOS.description else "")
        try {
            owner.mailIntent = reportProblemService.reportProblem(view, finalMsg)
        } catch (e: ReposException) {
            owner.mailIntent = null
            e.printStackTrace()
        }
        // As in the admin path, this is sent whether or not reportProblem threw; mailIntent is
        // null in that case.
        owner.handler.sendEmptyMessage(1)
    }
}
