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
            // A null intent or a missing "serverPort" extra throws here and is caught, so no
            // thread starts; this includes a sticky restart.
            val serverPort = intent!!.getStringExtra("serverPort")!!
            val serverThread = Thread(ServerThread())
            serverThread.start()
            log.info("ServerService -> ServerService is started. ")
        } catch (e: Throwable) {
            e.stackTrace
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
