/*
 * Runs as a foreground service that polls for online orders in the background and keeps a
 * persistent notification on screen while it runs. onCreate pulls the services from the
 * application's Dagger component, builds a CloudUserSyncRepository and schedules OnlineOrderTask
 * on the shared scheduled executor. onStartCommand repeats that setup, then builds the
 * notification and promotes the service to the foreground. The ScheduledFuture held in
 * futureOnlineOrder links the schedule made in onCreate to onDestroy, which cancels it.
 */
package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.repositories.CloudUserSyncRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.RecordDbOperationService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.YemekSepetiService
import com.reposkitchen.R
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RemoteUserSyncService : Service() {
    val log: Logger = LoggerFactory.getLogger(RemoteUserSyncService::class.java)
        @Inject
        lateinit var orderService: OrderService
        @Inject
        lateinit var mealService: MealService
        @Inject
        lateinit var mealCategoryService: MealCategoryService
        @Inject
        lateinit var recordDbOperationService: RecordDbOperationService
        @Inject
        lateinit var restaurantService: RestaurantDataService
        @Inject
        lateinit var settingsService: SettingsService
        @Inject
        lateinit var yemekSepetiService: YemekSepetiService

        lateinit var orderRepository: CloudUserSyncRepository
        /**
         * Stays null until onCreate schedules the polling task, so onDestroy uses a safe call.
         */
        var futureOnlineOrder: ScheduledFuture<*>? = null
        lateinit var notification: Notification
        override fun onBind(intent: Intent?): IBinder? {
            return null
        }

        /**
         * Each getter result goes through !!, so a missing component or service throws
         * NullPointerException here rather than at a later lateinit access.
         */
        fun inject() {
            mealService = AppData.dagger2Application.component!!.getMealService()!!
            mealCategoryService = AppData.dagger2Application.component!!.getMealCategoryService()!!
            orderService = AppData.dagger2Application.component!!.getOrderService()!!
            recordDbOperationService = AppData.dagger2Application.component!!.getRecordDbOperationService()!!
            restaurantService = AppData.dagger2Application.component!!.getRestaurantDataService()!!
            settingsService = AppData.dagger2Application.component!!.getSettingsService()!!
            yemekSepetiService = AppData.dagger2Application.component!!.getYemekSepetiService()!!
        }

        override fun onCreate() {
            super.onCreate()
            inject()
            orderRepository = CloudUserSyncRepository(this)
            FirebaseAuth.getInstance()
            //start fetching for online orders
            val onlineOrderTask = Runnable { OnlineOrderTask(this).run() }
            // The first run starts 2 seconds after creation, then one starts every 10 seconds.
            // With fixed-rate scheduling a run that takes longer than 10 seconds delays the next
            // one instead of overlapping it. An exception thrown from a run stops all later runs.
            futureOnlineOrder = AppData.reposExecuterScheduled.scheduleAtFixedRate(onlineOrderTask,2,10, TimeUnit.SECONDS)

        }

        override fun onDestroy() {
            log.info("onDestroy")

                // Passing true interrupts a poll that is in progress instead of letting it finish.
                futureOnlineOrder?.cancel(true)

            super.onDestroy()
        }

        /**
         * The system may call this several times for one instance, so each call rebuilds the
         * repository and re-posts the same notification.
         */
        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            inject()
            orderRepository = CloudUserSyncRepository(this)
            FirebaseAuth.getInstance()
            var message = "\n* " + this.getString(R.string.waiterkitchensystem)
             val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val resultIntent = Intent(applicationContext, LoginActivity::class.java)
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. Request code
            // 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent instead of creating
            // another.
            val resultPendingIntent = PendingIntent.getActivity(
                applicationContext,
                0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Notification channels exist only from API 26. Creating a channel whose id already
            // exists does not reset its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val NOTIFICATION_CHANNEL_ID = "103"

                val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_MAX)

                notificationChannel.description = "Repos Notifications"
                notificationChannel.enableLights(false)
                // The single-zero pattern is paired with vibration enabled on the channel.
                notificationChannel.vibrationPattern = longArrayOf(0)
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // This id must match the channel created above, or the notification is not shown on
            // API 26 and later.
            val builder = NotificationCompat.Builder(this, "103")
            if ("kitchen" == Constants.FlavorType.WAITER.description) {
                builder.setSmallIcon(R.drawable.repos_notification)
            } else if ("kitchen" == Constants.FlavorType.KITCHEN.description) {
                builder.setSmallIcon(R.drawable.repos_notification)
            }
            builder.setColor(0x335c87ba)
            builder.setContentTitle(applicationContext.getString(R.string.onlineSystemOpened))
                .setAutoCancel(false)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
            val inboxStyle = NotificationCompat.BigTextStyle()
            inboxStyle.bigText(message)
            builder.setStyle(inboxStyle)
            // This priority only takes effect below API 26, where channels do not exist. From API
            // 26 the channel's importance decides.
            builder.setPriority(Notification.PRIORITY_MIN)
            notification = builder.build()
            // The same id 11 is passed to startForeground, so both calls show a single
            // notification.
            notificationManager.notify(11, notification)
            startForeground(11, notification)
            // START_STICKY asks the system to restart the service after it is killed. The restart
            // passes a null intent, which this method does not read.
            return START_STICKY
        }
}
