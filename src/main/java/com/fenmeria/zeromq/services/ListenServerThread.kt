/*
 * Finds the server by waiting for a UDP broadcast on port 8080 and taking the sender's address as
 * the server IP. It skips packets that come from this device's own Wi-Fi address. The socket is
 * handed to the owning foreground service, whose onDestroy closes it to end the blocking receive.
 * That close raises an IOException, which is logged like any other. After the first foreign
 * packet, AppData.serverIp is set and each waiter-login observer is given the address.
 */
package com.fenmeria.zeromq.services

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.format.Formatter
import android.util.Log

import com.fenmeria.model.AppData

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class ListenServerThread(private val foreground: ReposClientServiceForeground) : Thread() {
    override fun run() {
        // The interrupt flag is checked only once, before binding, so an interrupt during the
        // blocking receive does not stop the loop.
        if (!currentThread().isInterrupted) {
            var socket: DatagramSocket? = null
            try {
                // Listen for broadcast packets on port 8080
                socket = DatagramSocket(8080, InetAddress.getByName("0.0.0.0"))
                foreground.listenServerSocket = socket
                socket.broadcast = true
                var packet: DatagramPacket
                // Skip packets that were sent from this device's own address
                do {
                    foreground.log.info("Ready to receive broadcast packets!")
                    //Receive a packet
                    val recvBuf = ByteArray(15000)
                    packet = DatagramPacket(recvBuf, recvBuf.size)
                    socket.receive(packet)
                    foreground.log.info("Packet received from: " + packet.address.hostAddress)
                    val wifiManager = foreground.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo: WifiInfo = wifiManager.connectionInfo
                    val ip = Formatter.formatIpAddress(wifiInfo.ipAddress)
                } while (ip == packet.address.hostAddress)
                val serverIp = packet.address.hostAddress
                AppData.serverIp = serverIp
                foreground.log.info("AppData.serverIp: $serverIp")

                for (waiterLoginObserver in AppData.mWaiterLoginObservers) {
                    waiterLoginObserver.onDataWaiterLoginChanged(serverIp)
                }
            } catch (e: IOException) {
                Log.i("findServer Error", "findServer Error" + e.message)
            } finally {
                socket?.close()
            }
        }

        foreground.log.info("Thread dışarıdan sonlandırıldı")
    }
}
