package com.fenmeria.zeromq.services

/** Runs the server's discovery on the server executor. */
class DiscoveryTask(private val target: DiscoveryTarget) : Runnable {
    override fun run() {
        target.run()
    }
}
