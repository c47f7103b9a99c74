/*
 * Builds a problem-report mail intent off the main thread and hands it back to WaiterActivity. It
 * first sets AppData.databasePath for the flavor, then stores the result of reportProblem in
 * waiter.mailIntent, or null on ReposException. Finally it signals waiter.handler with message 1.
 */
package com.fenmeria.activity

import android.view.View

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.services.ReportProblemService

internal class WaiterActivityReportProblemThread(private val waiter: WaiterActivity, private val currentView: View, private val finalMsg: String) : Thread() {
    override fun run() {
        val reportProblemService = ReportProblemService()
        // The database name follows the flavor: REPOS when a repos, waiter or kitchen flavor's
        // description equals "kitchen", and MARKETPOS for the bupos ones.
        AppData.databasePath = waiter.getDatabasePath(
                if (Constants.FlavorType.REPOS.description.equals("kitchen") || Constants.FlavorType.REPOS_PLAY_STORE.description.equals("kitchen") || Constants.FlavorType.WAITER.description.equals("kitchen") || Constants.FlavorType.KITCHEN.description.equals("kitchen")) Constants.Database_Name.REPOS.description else if (Constants.FlavorType.BUPOS.description.equals("kitchen") || Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("kitchen")) Constants.Database_Name.MARKETPOS.description else "")
        try {
            waiter.mailIntent = reportProblemService.reportProblem(currentView, finalMsg)
        } catch (e: ReposException) {
            waiter.mailIntent = null
            e.printStackTrace()
        }
        // Sent only after mailIntent is set in both outcomes, so the handler sees either an intent
        // or null.
        waiter.handler.sendEmptyMessage(1)
    }
}
