package com.fenmeria.services

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket

/**
 * Declares this device as a client: one UDP packet to port 1234 at the broadcast address, where a
 * server's discovery listens and answers by announcing itself.
 */
class DeclareAsIAmRunnable(private val service: DeclareAsIAmClientService) : Runnable {
    override fun run() {
        try {
            DatagramSocket().use { socket ->
                socket.broadcast = true
                val data = "client".toByteArray()
                socket.send(DatagramPacket(data, data.size, service.getBroadcastAddress(), 1234))
            }
        } catch (e: IOException) {
            service.log.info("client broadcast error " + e.message)
        }
    }
}
