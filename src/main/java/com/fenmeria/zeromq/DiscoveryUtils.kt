package com.fenmeria.zeromq

import android.content.Context
import android.net.wifi.WifiManager
import com.fenmeria.model.AppData
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.ScheduledFuture

class DiscoveryUtils(context: Context) {
    val log: Logger = LoggerFactory.getLogger(DiscoveryUtils::class.java)
    var futureDiscoveryUtils: ScheduledFuture<*>? = null

    @Throws(IOException::class)
    fun getBroadcastAddress(): InetAddress {
        val context = AppData.context
        if (context != null) {
            val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val dhcp = wifi.getDhcpInfo()
            val broadcast =
                dhcp.ipAddress and dhcp.netmask or dhcp.netmask.inv()
            val quads = ByteArray(4)
            // Takes the int's lowest byte first, so quads[0] comes from bits 0–7 and quads[3] from
            // bits 24–31.
            for (k in 0..3) quads[k] = (broadcast shr k * 8 and 0xFF).toByte()
            return InetAddress.getByAddress(quads)
        }
        // no context available: fall back to 0.0.0.0
        return InetAddress.getByAddress(ByteArray(4))
    }
}
