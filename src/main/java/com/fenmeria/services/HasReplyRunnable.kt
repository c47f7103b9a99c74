package com.fenmeria.services

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.handler.ClientMessageHandler

/**
 * Checks that the server, already known at the previous check, answered since then. When it did
 * not, the server counts as lost: its address is dropped (discovery looks for it again) and the
 * connectivity observers are told.
 */
class HasReplyRunnable(private val service: HasReplyControllerService) : Runnable {
    private var watchedServer: String? = null

    override fun run() {
        val server = AppData.serverIp
        if (!server.isNullOrEmpty() && server == watchedServer && ClientMessageHandler.lastReplyTime < service.previousTime) {
            service.log.info("no reply from server $server")
            AppData.serverIp = ""
            for (observer in ArrayList(AppData.mClientConnectivityObservers)) {
                observer.onDataChanged(server, false)
            }
        }
        watchedServer = AppData.serverIp
        service.previousTime = System.currentTimeMillis()
    }
}
