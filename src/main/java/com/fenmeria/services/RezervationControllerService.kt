package com.fenmeria.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.fenmeria.model.AppData
import com.fenmeria.util.scale.SharedTaskRunnable
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Watches the reservations every minute: the table of a reservation starting within 30 minutes is
 * marked reserved on the table orders screen, and freed when its time has passed
 * (SharedTaskRunnable 9). Started before Android O; from O on the waiter screen
 * enqueues RezervationControllerServiceJobIntent.
 */
class RezervationControllerService : Service() {
    @JvmField
    val log: Logger = LoggerFactory.getLogger(RezervationControllerService::class.java)
    lateinit var rezervationService: RezervationService
    private var futureRezervationControllerService: ScheduledFuture<*>? = null

    override fun onCreate() {
        super.onCreate()
        rezervationService = AppData.mainApplication.component.rezervationService
        futureRezervationControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(
            SharedTaskRunnable(this, 9), 5, 60, TimeUnit.SECONDS
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        futureRezervationControllerService?.cancel(true)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
