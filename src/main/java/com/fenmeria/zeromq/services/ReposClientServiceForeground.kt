/*
 * Foreground service that drives the client side of the network link. onCreate schedules three
 * periodic tasks on AppData.reposExecuterScheduled and submits two more to
 * AppData.clientExecutorService. It keeps every Future so that onDestroy can cancel them with
 * interruption. onDestroy also closes the socket that ListenServerThread publishes here, because a
 * blocked UDP receive ignores interrupts. onStartCommand builds a silent, minimum-priority
 * notification and promotes the service to the foreground with it.
 */
package com.fenmeria.zeromq.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.reposkitchen.R

import java.io.IOException
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import org.slf4j.LoggerFactory

class ReposClientServiceForeground : Service() {

    val log = LoggerFactory.getLogger(ReposClientServiceForeground::class.java)!!

    var futureClientConnectivityController: ScheduledFuture<*>? = null // CheckClientScheduledExecutorService
    var futureHasReplyController: ScheduledFuture<*>? = null // HasReplyController
    var futureDeclareAsIAmClient: ScheduledFuture<*>? = null // DeclareAsIaAmClientScheduledExecutorService
    var futureDiscoveryListenServer: Future<*>? = null // DiscoveryListenServerController
    /**
     * Volatile because the listener thread writes it while onDestroy, on the main thread, reads
     * it.
     */
    @Volatile var listenServerSocket: DatagramSocket? = null // ListenServerThread's socket; closing it ends its wait in receive
    var futureClientService: Future<*>? = null // ClientServiceExecutorService
    lateinit var notification: Notification
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    @Throws(IOException::class)
    fun getBroadcastAddress(): InetAddress {
        val context = AppData.context
        if (context != null) {
            val wifi = context.getSystemService(WIFI_SERVICE) as WifiManager
            val dhcp = wifi.dhcpInfo
            val broadcast = dhcp.ipAddress and dhcp.netmask or dhcp.netmask.inv()
            val quads = ByteArray(4)
            // The lowest byte becomes quads[0], so the address comes out in order when the int
            // holds the first octet in its low byte.
            for (k in 0..3) quads[k] = (broadcast shr k * 8 and 0xff).toByte()
            return InetAddress.getByAddress(quads)
        } else {
            // Without AppData.context, an address made of four zero bytes is returned instead of
            // throwing.
            return InetAddress.getByAddress(
                byteArrayOf(
                    0,
                    0,
                    0,
                    0
                )
            )
        }
    }

    override fun onCreate() {
        super.onCreate()

        futureClientConnectivityController = AppData.reposExecuterScheduled.scheduleAtFixedRate(
            ConnectivityTask(this@ReposClientServiceForeground), 0, 5, TimeUnit.SECONDS)
        futureHasReplyController = AppData.reposExecuterScheduled.scheduleAtFixedRate(
            HasReplyTask(this@ReposClientServiceForeground), 0, 6, TimeUnit.SECONDS)
        // This task waits 5 s before its first run, while the two above start at once; the periods
        // are 5, 6 and 5 seconds.
        futureDeclareAsIAmClient = AppData.reposExecuterScheduled.scheduleAtFixedRate(
            DeclareAsIAmClientTask(this@ReposClientServiceForeground), 5, 5, TimeUnit.SECONDS)
        futureDiscoveryListenServer = AppData.clientExecutorService.submit(DiscoveryListenServerTask(this@ReposClientServiceForeground))
        futureClientService = AppData.clientExecutorService.submit(ClientServiceCallable(ClientServiceTask(this@ReposClientServiceForeground)))
    }

    override fun onDestroy() {
        log.info("onDestroy")
        // Each future is null only if onCreate never assigned it, so the safe calls skip those.
        futureClientConnectivityController?.cancel(true)
        futureHasReplyController?.cancel(true)
        futureDeclareAsIAmClient?.cancel(true)
        futureDiscoveryListenServer?.cancel(true)
        // Closed after cancelling discovery, since only closing the socket unblocks a receive that
        // is already waiting.
        listenServerSocket?.close()
        futureClientService?.cancel(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val message = "\n * " + getString(R.string.waiterkitchensystemopened)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationIntent = Intent(applicationContext, LoginActivity::class.java)
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and
        // FLAG_UPDATE_CURRENT reuses an existing intent with the same request code 0.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, 0,
            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val NOTIFICATION_CHANNEL_ID = "303"

        //Notification Oreo+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "Notification",
                NotificationManager.IMPORTANCE_NONE
            )
            notificationChannel.description = "Repos Notifications"
            notificationChannel.enableLights(false)
            notificationChannel.vibrationPattern = longArrayOf(0L)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.repos_notification)
            .setColor(0x335c87ba)
            .setContentTitle(applicationContext.getString(R.string.waiterkitchensystem))
            .setContentText(message)
            .setAutoCancel(false)
            .setContentIntent(pendingIntent)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(message)
        builder.setStyle(bigTextStyle)
        // Minimum priority keeps the notification unobtrusive on versions before 8.0, where the
        // channel importance does not apply.
        builder.priority = NotificationCompat.PRIORITY_MIN
        notification = builder.build()

        val notificationId = 41
        notificationManager.notify(notificationId, notification)
        // The same ID 41 is used for notify and startForeground, so only one notification is
        // shown. Calling startForeground here keeps the system from stopping a service that was
        // started in the foreground.
        startForeground(notificationId, notification)
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts the tasks.
        return START_STICKY
    }
}
