package com.fenmeria.zeromq.services

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.handler.ServerMessageHandler

/**
 * Every 30 seconds: clients that have not said they are live for a minute are dropped and the
 * connectivity observers are told.
 */
class ActiveUserTask(private val service: ReposServerServiceForeground) : Runnable {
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
    }
}
