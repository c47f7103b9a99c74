package com.fenmeria.zeromq.services

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.handler.ClientMessageHandler
import com.fenmeria.zeromq.model.IsClientLiveReq

/** Tells the found server that this client is live; nothing is sent before a server is found. */
class ConnectivityTask(private val service: ReposClientServiceForeground) : Runnable {
    override fun run() {
        if (AppData.serverIp.isNullOrEmpty()) return
        val clientMessageHandler = ClientMessageHandler()
        clientMessageHandler.SendToServerThread(IsClientLiveReq(AppData.clientIP, AppData.user)).run()
    }
}
