/*
 * Runs SurveyControllerTask, built with this service, on the shared scheduled executor 5 seconds
 * after creation and then every 300 seconds, and cancels it when the service is destroyed;
 * surveyService is fetched from the Dagger component before scheduling.
 */
package com.fenmeria.cloud.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.fenmeria.model.AppData
import com.fenmeria.services.SurveyService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.slf4j.LoggerFactory

class SurveyControllerService : Service() {

    private val log = LoggerFactory.getLogger(SurveyControllerService::class.java)
    private var futureSurveyControllerService: ScheduledFuture<*>? = null


    @Inject
    lateinit var surveyService: SurveyService

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        surveyService = AppData.dagger2Application.component!!.getSurveyService()!!
        val scheduledFutureTask = SurveyControllerTask(this)
        // Runs fall at about 5, 305 and 605 s; cancel(true) in onDestroy also interrupts a run in
        // progress.
        futureSurveyControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(scheduledFutureTask, 5, 300, TimeUnit.SECONDS)
    }

    override fun onDestroy() {

        if (futureSurveyControllerService != null) {
            futureSurveyControllerService!!.cancel(true)
        }
        super.onDestroy()
    }

}
