/*
 * Waits for a single UDP packet on port 1234, then starts discovery work. A DiscoveryUtilsRunnable
 * is scheduled on the shared executor every 5 seconds with no initial delay, and its future is
 * stored on the DiscoveryUtils so that object can cancel it. The packet's content is never read;
 * its arrival alone is the trigger.
 */
package com.fenmeria.services

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.zeromq.DiscoveryUtils
import com.fenmeria.zeromq.DiscoveryUtilsRunnable
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.TimeUnit

class DiscoveryServiceListenClientThread(private val service: DiscoveryService) : Thread() {
    override fun run() {
        if (!this.isInterrupted) {
            try {
                val address = InetAddress.getByName("0.0.0.0")
                val udpServer = DatagramSocket(1234, address)
                udpServer.broadcast = true

                    service.log.info ("Ready to receive broadcast packets!")
                    //Receive a packet
                    val recvBuf = ByteArray(15000)
                    val packet = DatagramPacket(recvBuf, recvBuf.size)
                    try {
                        udpServer.receive(packet)
                    } finally {
                        // Closed as soon as one packet arrives or receive fails, so the port is
                        // freed and no second packet is taken.
                        udpServer.close()
                    }

                val databasePath = AppData.databasePath

                val discoveryUtilsRunnable = DiscoveryUtilsRunnable(
                    DiscoveryUtils(service.applicationContext))
                discoveryUtilsRunnable.discoveryUtils.futureDiscoveryUtils =  AppData.reposExecuterScheduled!!.scheduleAtFixedRate(discoveryUtilsRunnable,0,5,
                    TimeUnit.SECONDS)


                //Packet received
                service.log.info ("Packet received from: " + packet.address.hostAddress)

            } catch (e: IOException) {
                // A bind or receive failure ends the thread here, before anything is scheduled.
                service.log.info (
                    "findServer Error" + e.message)
            }
        }
        LoginActivity.log.info( "Thread dışarıdan sonlandırıldı")
    }

}
