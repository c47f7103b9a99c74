package com.fenmeria.zeromq

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket

/**
 * Announces this device as the server: one UDP packet to port 8080 at the broadcast address
 * DiscoveryUtils works out from the Wi-Fi settings. Scheduled every 5 seconds once a client has
 * declared itself; clients listening on 8080 take the sender's address as the server's.
 */
class DiscoveryUtilsRunnable(val discoveryUtils: DiscoveryUtils) : Runnable {
    override fun run() {
        try {
            DatagramSocket().use { socket ->
                socket.broadcast = true
                val data = "server".toByteArray()
                socket.send(DatagramPacket(data, data.size, discoveryUtils.getBroadcastAddress(), 8080))
            }
        } catch (e: IOException) {
            discoveryUtils.log.info("server broadcast error " + e.message)
        }
    }
}
