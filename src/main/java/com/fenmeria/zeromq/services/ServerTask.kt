package com.fenmeria.zeromq.services

import com.fenmeria.zeromq.handler.ServerMessageHandler

/**
 * The server's ZeroMQ side: answers client messages at AppData.serverIp:serverPort until the
 * service cancels it.
 */
class ServerTask(private val service: ReposServerServiceForeground) : Runnable {
    override fun run() {
        service.log.info("ServerTask started")
        ServerMessageHandler().ListenClientMessageThread().run()
    }
}
