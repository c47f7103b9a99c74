package com.fenmeria.zeromq.services

/**
 * The server's discovery: waits for a client's declaration on UDP port 1234 and then announces
 * the server every 5 seconds (ListenClientThread).
 */
class DiscoveryTarget(private val service: ReposServerServiceForeground) : Runnable {
    override fun run() {
        ListenClientThread(service).run()
    }
}
