/*
 * Repeats a DeclareAsIAmRunnable on the shared scheduled executor every 5 seconds, starting after
 * 5, and cancels it when the service is destroyed. getBroadcastAddress derives the subnet
 * broadcast address from the Wi-Fi DHCP info.
 */
package com.fenmeria.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import com.fenmeria.model.AppData
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.slf4j.LoggerFactory

class DeclareAsIAmClientService : Service() {
    val log = LoggerFactory.getLogger(DeclareAsIAmClientService::class.java)

    var futureDeclareAsIAmClientService : ScheduledFuture<*>? = null

    @Throws(IOException::class)
    fun getBroadcastAddress(): InetAddress {
        if (AppData.context == null) {
            // Without a context there is no Wi-Fi manager to ask, so a zero-filled four-byte
            // address is returned instead.
            return InetAddress.getByAddress(ByteArray(4))
        }

        val wifi = AppData.context!!.getSystemService(Context.WIFI_SERVICE)
        val dhcp = (wifi as WifiManager).dhcpInfo

        val broadcast = dhcp.ipAddress and dhcp.netmask or dhcp.netmask.inv()
        val quads = ByteArray(4)
        // Takes the int's lowest byte first, so quads holds the octets in the order the int stores
        // them, from low to high.
        for (k in 0..3)
            quads[k] = (broadcast shr k * 8 and 0xFF).toByte()
        return InetAddress.getByAddress(quads)
    }

    override fun onCreate() {
        super.onCreate()
        val iAmClientRunnable = DeclareAsIAmRunnable(this)
        futureDeclareAsIAmClientService = AppData.reposExecuterScheduled!!.scheduleAtFixedRate (iAmClientRunnable,5,5,TimeUnit.SECONDS)
    }

    override fun onDestroy() {
        log.info ("DeclareAsIAmClientService onDestroy")
        if (futureDeclareAsIAmClientService != null) {
            futureDeclareAsIAmClientService!!.cancel(true)
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
