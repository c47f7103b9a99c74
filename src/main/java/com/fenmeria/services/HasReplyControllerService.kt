/*
 * Tracks network connectivity and drives a periodic HasReplyRunnable for the life of the service.
 * onCreate wires NetworkEvents, with internet checks and Wi-Fi scans on, to an Otto bus and
 * subscribes this service. Each ConnectivityChanged event then reaches onEvent, which stores the
 * status and the device's Wi-Fi IP in AppData. The runnable runs on the shared scheduled executor
 * after 1 second, then every 6 seconds, and onDestroy undoes both.
 */
package com.fenmeria.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.IBinder
import android.text.format.Formatter
import com.github.pwittchen.networkevents.library.BusWrapper
import com.github.pwittchen.networkevents.library.NetworkEvents
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.slf4j.LoggerFactory

class HasReplyControllerService : Service() {
    val log = LoggerFactory.getLogger(HasReplyControllerService::class.java)
    lateinit var busWrapper: BusWrapper
    lateinit var networkEvents: NetworkEvents
    var futureHasReplyControllerService : ScheduledFuture<*>? =null

    val mHandler = Handler()

    var previousTime:Long = System.currentTimeMillis()


    override fun onCreate() {
        super.onCreate()
        busWrapper = OttoBusWrapper(Bus())
        networkEvents = NetworkEvents(applicationContext, busWrapper).enableInternetCheck()
        networkEvents.isWifiAccessPointsScanEnabled  = true
        // The service is subscribed before networkEvents starts posting, so events from the moment
        // monitoring begins reach onEvent.
        busWrapper.register(this)
        networkEvents.register()
        val hasReplyRunnable = HasReplyRunnable(this)
        futureHasReplyControllerService = AppData.reposExecuterScheduled!!.scheduleAtFixedRate (hasReplyRunnable,1,6,TimeUnit.SECONDS)

    }
    override fun onDestroy() {
        log.info ("HasReplyControllerService onDestroy")
        // Stops monitoring before leaving the bus, the reverse of the order used in onCreate.
        networkEvents.unregister()
        busWrapper.unregister(this)
       if (futureHasReplyControllerService != null) {
           futureHasReplyControllerService!!.cancel(true)
       }
        super.onDestroy()
    }
    @Subscribe
    fun onEvent(event: ConnectivityChanged) {
        AppData.connectivityStatus = event.connectivityStatus.toString()
        // Wi-Fi connection info gives the address as an int, which Formatter turns into dotted
        // text such as 192.168.1.5.
        AppData.clientIP = Formatter.formatIpAddress((applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.ipAddress)
        LoginActivity.getMacAddr()
        log.info ("connectivityStatus - >"+ AppData.connectivityStatus+" MAC -> "+
                LoginActivity.getMacAddr()+ " IP Adress -> "+AppData.clientIP)
        log.info ("mobileNetworkType - >"+  AppData.mobileNetworkType)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
