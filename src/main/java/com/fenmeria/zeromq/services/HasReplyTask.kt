package com.fenmeria.zeromq.services

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.handler.ClientMessageHandler

/**
 * Checks that the server, already known at the previous check, answered since then; otherwise
 * its address is dropped and the connectivity observers are told.
 */
class HasReplyTask(private val service: ReposClientServiceForeground) : Runnable {
    private var watchedServer: String? = null
    private var previousTime = System.currentTimeMillis()

    override fun run() {
        val server = AppData.serverIp
        if (!server.isNullOrEmpty() && server == watchedServer && ClientMessageHandler.lastReplyTime < previousTime) {
            service.log.info("no reply from server $server")
            AppData.serverIp = ""
            for (observer in ArrayList(AppData.mClientConnectivityObservers)) {
                observer.onDataChanged(server, false)
            }
        }
        watchedServer = AppData.serverIp
        previousTime = System.currentTimeMillis()
    }
}
