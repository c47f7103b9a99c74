package com.fenmeria.zeromq.services

/** Waits for a server's announcement on UDP port 8080 and keeps its address (ListenServerThread). */
class DiscoveryListenServerTask(private val service: ReposClientServiceForeground) : Runnable {
    override fun run() {
        ListenServerThread(service).run()
    }
}
