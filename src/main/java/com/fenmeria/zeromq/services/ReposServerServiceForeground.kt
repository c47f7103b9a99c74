/*
 * Android service that hosts the background networking. On creation it takes its four dependencies
 * from the Dagger component, schedules ActiveUserTask every 30 seconds, and submits DiscoveryTask
 * and ServerTask to the server executor. Each returned future is kept so that onDestroy can cancel
 * it with interruption. onStartCommand fetches the dependencies again and, when a flavor
 * description equals "kitchen", posts a low-priority notification and promotes the service to the
 * foreground. The inner ListenClientMessageThread picks a non-loopback IPv4 address, stores it in
 * AppData.serverIp, binds a ZeroMQ REP socket on it at AppData.serverPort, and then releases the
 * socket and context.
 */
package com.fenmeria.zeromq.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Message

import androidx.core.app.NotificationCompat

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.TableModel
import com.fenmeria.services.RecordDbOperationService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationService
import com.fenmeria.services.SurveyService
import com.fenmeria.zeromq.ZmqMessage
import com.reposkitchen.R

import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.zeromq.SocketType
import org.zeromq.ZContext
import org.zeromq.ZMQ

class ReposServerServiceForeground : Service() {

    /**
     * Public so that the helpers that receive this service, such as ListenClientThread, log
     * through it.
     */
    val log: Logger = LoggerFactory.getLogger(ReposServerServiceForeground::class.java)
    /**
     * These futures are null until onCreate assigns them and are cancelled in onDestroy.
     */
    private var futureServerService: Future<*>? = null
    private var futureActiveUserController: ScheduledFuture<*>? = null
    private var futureDiscoveryService: Future<*>? = null

    /**
     * The annotated fields are filled by inject(), not by an injector call; reading one before
     * inject() runs throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var recordDbOperationService: RecordDbOperationService
    @Inject
    lateinit var restaurantService: RestaurantDataService
    @Inject
    lateinit var surveyService: SurveyService
    @Inject
    lateinit var rezervationService: RezervationService

    /**
     * Each !! throws a NullPointerException if the component or that service getter returns null,
     * so onCreate or onStartCommand fails.
     */
    private fun inject() {
        recordDbOperationService = AppData.dagger2Application.component!!.recordDbOperationService!!
        restaurantService = AppData.dagger2Application.component!!.restaurantService!!
        surveyService = AppData.dagger2Application.component!!.surveyService!!
        rezervationService = AppData.dagger2Application.component!!.rezervationService!!
    }

    override fun onCreate() {
        super.onCreate()
        // Injecting first means the lateinit fields are set before any task is handed this
        // service.
        inject()
        val activeUserTask = ActiveUserTask(this)
        futureActiveUserController =
                AppData.reposExecuterScheduled.scheduleAtFixedRate(activeUserTask, 0, 30, TimeUnit.SECONDS)
        val discoveryTarget = DiscoveryTarget(this)
        val discoveryTask = DiscoveryTask(discoveryTarget)
        futureDiscoveryService = AppData.serverExecutorService.submit(discoveryTask)
        futureServerService = AppData.serverExecutorService.submit(ServerTask(this))
    }

    override fun onDestroy() {
        log.info("ReposServerServiceForeground onDestroy")
        if (futureActiveUserController != null) {
            // cancel(true) interrupts the task if it is running; a task that ignores interruption
            // keeps going.
            futureActiveUserController!!.cancel(true)
        }
        if (futureServerService != null) {
            futureServerService!!.cancel(true)
        }
        if (futureDiscoveryService != null) {
            futureDiscoveryService!!.cancel(true)
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This runs on every start request, including a sticky restart, and reassigns the four
        // fields from the component.
        inject()
        // The text is a newline, then " * ", then the string resource.
        val message = """${"\n"} * ${getString(R.string.waiterkitchensystemopened)}"""
        // If neither description matches, no notification is posted and startForeground is never
        // called.
        if (Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchen" || Constants.FlavorType.REPOS.description == "kitchen"
        ) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationIntent =
                    Intent(applicationContext, LoginActivity::class.java)
            // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with request code 0;
            // FLAG_IMMUTABLE stops receivers from changing the intent.
            val openContentIntent = PendingIntent.getActivity(
                    applicationContext, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Notification channels exist only from API 26; on older versions NotificationCompat
            // ignores the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id here must match the id given to the builder below, or the
                // notification has no channel on API 26+.
                val notificationChannel = NotificationChannel(
                        "303",
                        "Notification", NotificationManager.IMPORTANCE_NONE
                )
                notificationChannel.description = "Repos Notifications"
                notificationChannel.enableLights(false)
                notificationChannel.enableVibration(true)
                notificationChannel.vibrationPattern = longArrayOf(0)
                notificationManager.createNotificationChannel(notificationChannel)
            }

            val notificationBuilder =
                    NotificationCompat.Builder(this, "303")
                            .setSmallIcon(R.drawable.repos_notification)
                            .setColor(0x335c87ba)
                            .setContentTitle(applicationContext.getString(R.string.waiterkitchensystem))
                            .setContentText(message)
                            .setAutoCancel(false)
                            .setContentIntent(openContentIntent)

            // Stored in a lateinit field, which stays unset when the kitchen branch is skipped.
            notification = notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setPriority(Notification.PRIORITY_MIN)
                    .build()

            // notify and startForeground use the same id, so they refer to one notification entry.
            notificationManager.notify(31, notification)
            startForeground(31, notification)
        }
        // START_STICKY makes the system recreate the service after it is killed and call this
        // method again with a null intent.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    lateinit var notification: Notification
    inner class ListenClientMessageThread : Runnable {
        /**
         * One I/O thread; the context is created with the runnable, not when run starts.
         */
        val serverContext: ZContext = ZContext(1)
        lateinit var socket: ZMQ.Socket
        override fun run() {

            // The try is an expression, so AppData.serverIp becomes the found address, or an empty
            // string on SocketException.
            AppData.serverIp = try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                var addr: InetAddress
                var hostAddress = ""
                // The labelled break leaves both loops at the first non-loopback IPv4 address, in
                // enumeration order; if none exists, hostAddress stays empty.
                loop@ while (networkInterfaces.hasMoreElements()) {
                    val iface: NetworkInterface = networkInterfaces.nextElement()
                    val addresses = iface.inetAddresses
                    while (addresses.hasMoreElements()) {
                        addr = addresses.nextElement()
                        if (!addr.isLoopbackAddress) {
                            if (addr is Inet4Address) {
                                hostAddress = addr.hostAddress
                                break@loop
                            }
                        }
                    }
                }
                hostAddress
            } catch (e: SocketException) {
                e.printStackTrace()
                ""
            }

            // A REP socket must alternate strictly between receiving a request and sending a
            // reply.
            socket = serverContext.createSocket(SocketType.REP)
            try {
                log.info("c(" + AppData.serverIp + ":" + AppData.serverPort + ")...")
                // bind returns a boolean, so the outcome is chosen here; a failure that throws
                // goes to the Throwable catch instead.
                if (socket.bind("tcp://" + AppData.serverIp + ":" + AppData.serverPort)) {
                    val resultMessage = "status :  true"
                    val newMessage = resultMessage + "->" + "ServerConnectionController"

                    val zmqMessage = ZmqMessage(Constants.MessageType.MSG_LOG.message, newMessage, TableModel())

                    val msg = Message()
                    msg.obj = zmqMessage

                } else {
                    val newMessage = "status :  false" + "->" + "ServerConnectionController"
                    val zmqMessage = ZmqMessage(Constants.MessageType.MSG_LOG.message, newMessage, TableModel())

                    val message = Message()
                    message.obj = zmqMessage
                }
                AppData.getDatabasePath().exists()

            } catch (e: Throwable) {
                // Catching Throwable here also covers runtime errors from ZeroMQ, so they are
                // logged rather than ending the thread abruptly.
                log.info("ServerService -> isDestroyed -> $e")
            } finally {
                // The finally block always runs, so the socket is closed and removed from the
                // context on every path.
                try {
                    log.info("ServerService -> Closing serverSocket")
                    socket.close()
                    serverContext.destroySocket(socket)
                } catch (ex: IOException) {
                    log.info("ServerService -> error in serverSocket 3")
                    socket.close()
                    serverContext.destroySocket(socket)
                }
                // The context is closed only after its socket is released; closing it also ends
                // its I/O thread.
                serverContext.close()
            }
        }//end-run
    }// end-ListenClientMessageThread

}
