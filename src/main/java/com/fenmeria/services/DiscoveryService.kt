/*
 * Starts one DiscoveryServiceListenClientThread when created; onDestroy only logs.
 */
package com.fenmeria.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.slf4j.LoggerFactory

class DiscoveryService : Service() {

    val log = LoggerFactory.getLogger(DiscoveryService::class.java)

    override fun onCreate() {
        super.onCreate()
        val mThread = DiscoveryServiceListenClientThread(this)
        mThread.start()

    }

    override fun onDestroy() {
        log.info ("DeclareAsIAmClientService onDestroy")
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
