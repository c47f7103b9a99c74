package com.fenmeria.zeromq

/**
 * The server foreground service's form of DiscoveryUtilsRunnable: the same announcement to port
 * 8080, scheduled every 5 seconds.
 */
class DiscoveryUtilsTask(val discoveryUtils: DiscoveryUtils) : Runnable {
    private val runnable = DiscoveryUtilsRunnable(discoveryUtils)

    override fun run() {
        runnable.run()
    }
}
