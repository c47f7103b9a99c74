/*
 * Waits on UDP port 8080 for a packet sent by another host, records its sender as AppData.serverIp
 * and notifies every registered waiter-login observer. Packets whose sender is this device's own
 * Wi-Fi address are skipped, so its own broadcasts do not count. The socket is published to the
 * service so onDestroy can close it; the blocked receive then throws, the error is logged and the
 * thread ends.
 */
package com.fenmeria.services

import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter
import android.util.Log
import com.fenmeria.model.AppData
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class DiscoveryListenServerServiceListenServerThread(private val service: DiscoveryListenServerService) : Thread() {

    override fun run() {
        if (!this.isInterrupted) {
            var udpServer: DatagramSocket? = null
            try {
                udpServer = DatagramSocket(8080, InetAddress.getByName("0.0.0.0"))
                // Published before the first receive, so that closing it from the service can
                // unblock the wait.
                service.udpServer = udpServer
                udpServer.broadcast = true

                var packet: DatagramPacket
                do {
                    service.log.info ("Ready to receive broadcast packets!")
                    //Receive a packet
                    val recvBuf = ByteArray(15000)
                    packet = DatagramPacket(recvBuf, recvBuf.size)
                    // Blocks until a packet arrives. Only the sender address is used; the payload
                    // is never read.
                    udpServer.receive(packet)

                    //Packet received
                    service.log.info ("Packet received from: " + packet.address.hostAddress)

                    //Keep listening while the packet was broadcasted by me
                    val ownIp = Formatter.formatIpAddress((service.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.ipAddress)
                } while (ownIp == packet.address.hostAddress)
                AppData.serverIp = packet.address.hostAddress

                for (waiterLoginObserver in AppData.mWaiterLoginObservers) {
                    waiterLoginObserver.onDataWaiterLoginChanged(AppData.serverIp)
                }

            } catch (e: IOException) {
                Log.i("findServer Error", "findServer Error" + e.message)
            } finally {
                udpServer?.close()
            }

        }
       service.log.info( "Thread dışarıdan sonlandırıldı")

    }
}
