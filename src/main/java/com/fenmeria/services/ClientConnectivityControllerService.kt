/*
 * Keeps a ClientConnectivityRunnable running on the shared scheduled executor in AppData while the
 * service is alive. onCreate schedules it and keeps the returned future. onDestroy cancels that
 * future, which stops only this task and leaves the shared executor running for other work.
 */
package com.fenmeria.services

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.fenmeria.model.AppData
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.slf4j.LoggerFactory

class ClientConnectivityControllerService : Service() {
    val log = LoggerFactory.getLogger(ClientConnectivityControllerService::class.java)

    var futureClientConnectivityControllerService : ScheduledFuture<*>? = null

    val mHandler = Handler()

    var previousTime:Long = System.currentTimeMillis()

    override fun onCreate() {
        super.onCreate()
        val clientConnectivityRunnable = ClientConnectivityRunnable(this)
        // AppData.reposExecuterScheduled must be set before the service starts, or the !! throws.
        // The first run comes after 1 second, then one every 5 seconds.
        futureClientConnectivityControllerService = AppData.reposExecuterScheduled!!.scheduleAtFixedRate (clientConnectivityRunnable,1,5,TimeUnit.SECONDS)
    }
    override fun onDestroy() {
        log.info ("ClientConnectivityControllerService destroyed")
        if (futureClientConnectivityControllerService != null) {
            // Passing true interrupts a run that is in progress rather than waiting for it to
            // finish.
            futureClientConnectivityControllerService!!.cancel(true)
        }
        super.onDestroy()
    }

    val executor = Executors.newFixedThreadPool(10)

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
