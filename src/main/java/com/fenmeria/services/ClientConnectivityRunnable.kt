package com.fenmeria.services

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.handler.ClientMessageHandler
import com.fenmeria.zeromq.model.IsClientLiveReq

/**
 * Tells the found server that this client is live (IsClientLiveReq over ZeroMQ); the reply is
 * taken by ClientMessageHandler. Nothing is sent before discovery has found a server.
 */
class ClientConnectivityRunnable(private val service: ClientConnectivityControllerService) : Runnable {
    override fun run() {
        if (AppData.serverIp.isNullOrEmpty()) return
        val clientMessageHandler = ClientMessageHandler()
        service.executor.execute(clientMessageHandler.SendToServerThread(IsClientLiveReq(AppData.clientIP, AppData.user)))
    }
}
