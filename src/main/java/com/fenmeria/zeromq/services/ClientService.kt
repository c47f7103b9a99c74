package com.fenmeria.zeromq.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.handler.ClientMessageHandler

import java.io.IOException

import org.slf4j.LoggerFactory

class ClientService : Service() {
    val log = LoggerFactory.getLogger(ClientService::class.java)

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        try {
            val clientListenPort = intent?.let { it.getStringExtra("clientListenPort")!! }
            val serverIp = intent?.let { it.getStringExtra("serverIp")!! }

            Thread(ServerThread()).start()

            log.info("ClientService -> ClientService is started. ")

        } catch (e: Throwable) {
            e.stackTrace
        }

        /* return START_STICKY means if our services closed by some reason, it should be made active again.
        With return START_STICKY, the service will then listen continuously for the server. */
        return START_STICKY
    } // End onStartCommand

    // Starts the listener for server messages unless it is already active
    inner class ServerThread : Runnable {
        override fun run() {
            try {
                if (!AppData.isListenServerThreadActive) {
                    val clientMessageHandler = ClientMessageHandler()
                    clientMessageHandler.executor.execute(clientMessageHandler.ListenServerMessageThread())
                }
            } catch (e: Throwable) {
                log.info("ClientService -> Error in ServerSocket for Client2. isDestroyed=false")
            } finally {
                try {
                    log.info("ClientService -> Closing serverSocket")
                } catch (e: IOException) {
                    e.stackTrace
                }
            }
        }
    }
}
