package com.fenmeria.cloud.services

import android.app.Service
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.model.AppData
import com.fenmeria.util.VoteHelper
import org.slf4j.LoggerFactory

/**
 * Every 300 s: on the screen in front, the rating survey is offered once enough orders were taken
 * since the last rating (VoteHelper.checkVoteDialogEnable).
 */
class SurveyTask(private val service: Service) : Runnable {
    private val log = LoggerFactory.getLogger(SurveyTask::class.java)

    override fun run() {
        val activity = AppData.activity as? AppCompatActivity ?: return
        activity.runOnUiThread {
            try {
                if (!activity.isFinishing) {
                    VoteHelper(activity).checkVoteDialogEnable()
                }
            } catch (e: Exception) {
                log.error("SurveyTask error: " + e.message)
            }
        }
    }
}
