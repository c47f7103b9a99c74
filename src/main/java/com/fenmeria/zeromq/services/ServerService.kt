package com.fenmeria.zeromq.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.fenmeria.zeromq.handler.ServerMessageHandler

import org.slf4j.LoggerFactory

/**
 * Each start command launches a new ServerThread.
 */
class ServerService : Service() {

    private val log = LoggerFactory.getLogger(ServerService::class.java)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // A missing "serverPort" extra throws here and is logged, so no thread starts; a sticky
            // restart's null intent starts the thread.
            val serverPort = intent?.let { it.getStringExtra("serverPort")!! }
            val serverThread = Thread(ServerThread())
            serverThread.start()
            log.info("ServerService -> ServerService is started. ")
        } catch (e: Throwable) {
            log.error("ServerService -> ServerService failed to start. ", e)
        }
        return START_STICKY
    }


    override fun onBind(intent: Intent): IBinder? {
        return null
    }


    /**
     * Hands the listener to ServerMessageHandler's executor and returns immediately.
     */
    inner class ServerThread : Runnable {
        override fun run() {
            // Starts a socket to listen client messages
            val serverMessageHandler = ServerMessageHandler()
            val listenClientMessageThread = serverMessageHandler.ListenClientMessageThread()
            serverMessageHandler.executor.execute(listenClientMessageThread)
        }
    }



}
