/*
 * Starts a background thread that listens for a UDP broadcast to learn the server's address. On
 * destroy it closes that thread's socket, so a blocked receive fails and the thread finishes.
 */
package com.fenmeria.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.slf4j.LoggerFactory
import java.net.DatagramSocket

class DiscoveryListenServerService : Service() {

    val log = LoggerFactory.getLogger(DiscoveryListenServerService::class.java)

    // The listening thread's socket; closing it ends the thread's wait in receive.
    @Volatile var udpServer: DatagramSocket? = null

    override fun onCreate() {
        super.onCreate()
        val mThread = DiscoveryListenServerServiceListenServerThread(this)
        mThread.start()

    }

    override fun onDestroy() {
        log.info ("DeclareAsIAmClientService onDestroy")
        udpServer?.close()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
