/*
 * Runs a periodic job for as long as the service lives. A Timer thread ticks, and each tick hands
 * a TimeDisplayRunnable to a Handler, so that work runs on the thread that built the service
 * rather than on the timer thread. onDestroy cancels the timer, which ends the ticks.
 */
package com.fenmeria.services

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import java.util.Timer
import java.util.TimerTask
import org.slf4j.LoggerFactory

class ActiveUserControllerService : Service() {
    val log = LoggerFactory.getLogger(ActiveUserControllerService::class.java)

    val notify = 30000L
    private var mTimer: Timer? = null

    val mHandler = Handler()

    var previousTime:Long = System.currentTimeMillis()

    override fun onCreate() {
        super.onCreate()
        if (mTimer != null) {
            mTimer!!.cancel()
        } else {
            mTimer = Timer()
        }
        // The period is notify in milliseconds, so 30000 gives one tick every 30 seconds, and the
        // first tick runs with no delay.
        mTimer!!.scheduleAtFixedRate(TimeDisplay(), 0, notify)
    }
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

    inner class TimeDisplay : TimerTask() {

        override fun run() {
            mHandler.post(TimeDisplayRunnable(this@ActiveUserControllerService))
        }
    }
}
