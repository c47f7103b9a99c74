/*
 * Waits on UDP port 1234 for one broadcast datagram, then starts DiscoveryUtilsTask on the shared
 * scheduled executor, repeating every five seconds. The interrupt flag is read once, before the
 * socket is bound, and all logging goes through the owning service's logger.
 */
package com.fenmeria.zeromq.services

import com.fenmeria.model.AppData
import com.fenmeria.zeromq.DiscoveryUtils
import com.fenmeria.zeromq.DiscoveryUtilsTask

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.TimeUnit

class ListenClientThread(private val service: ReposServerServiceForeground) : Thread() {
    override fun run() {
        if (!isInterrupted) {
            try {
                val serverAddress = InetAddress.getByName("0.0.0.0")
                // The wildcard address listens on every interface; if the port is taken, an
                // IOException is thrown and caught below.
                val socket = DatagramSocket(1234, serverAddress)
                socket.broadcast = true
                service.log.info("Ready to receive broadcast packets!")
                //Receive a packet
                val recBuf = ByteArray(15000)
                val packet = DatagramPacket(recBuf, recBuf.size)
                try {
                    socket.receive(packet)
                } finally {
                    // The socket is closed whether receive returns or throws, so the port is freed
                    // before the repeating task starts.
                    socket.close()
                }
                val file = AppData.getDatabasePath()
                val discoveryUtils: DiscoveryUtils = DiscoveryUtils(service.applicationContext)
                val discoveryUtilsTask = DiscoveryUtilsTask(discoveryUtils)
                // With an initial delay of 0, the task runs at once; its future is kept on
                // discoveryUtils.
                discoveryUtils.futureDiscoveryUtils = AppData.reposExecuterScheduled.scheduleAtFixedRate(discoveryUtilsTask, 0, 5, TimeUnit.SECONDS)
                service.log.info("Packet received from: " + packet.address.hostAddress)
            } catch (e: IOException) {
                service.log.info("findServer Error" + e.message)
            }
        }
        service.log.info("Thread dışarıdan sonlandırıldı")
    }
}
