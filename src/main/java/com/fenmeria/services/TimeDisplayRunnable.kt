package com.fenmeria.services

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.handler.ServerMessageHandler

/**
 * Every 30 seconds on the main thread: clients that have not said they are live for a minute are
 * dropped and the connectivity observers are told (the service form of ActiveUserTask).
 */
class TimeDisplayRunnable(private val service: ActiveUserControllerService) : Runnable {
    override fun run() {
        val limit = System.currentTimeMillis() - 60000
        for ((clientIp, lastSeen) in HashMap(ServerMessageHandler.clientLastSeen)) {
            if (lastSeen < limit) {
                service.log.info("client $clientIp not live")
                ServerMessageHandler.clientLastSeen.remove(clientIp)
                for (observer in ArrayList(AppData.mClientConnectivityObservers)) {
                    observer.onDataChanged(clientIp, false)
                }
            }
        }
        service.previousTime = System.currentTimeMillis()
    }
}
