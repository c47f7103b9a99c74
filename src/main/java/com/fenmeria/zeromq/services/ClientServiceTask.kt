package com.fenmeria.zeromq.services

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.handler.ClientMessageHandler

/** Starts the listener for server messages unless it is already active. */
class ClientServiceTask(private val service: ReposClientServiceForeground) : Runnable {
    override fun run() {
        if (!AppData.isListenServerThreadActive) {
            service.log.info("ClientServiceTask -> listening for the server")
            val clientMessageHandler = ClientMessageHandler()
            clientMessageHandler.executor.execute(clientMessageHandler.ListenServerMessageThread())
        }
    }
}
