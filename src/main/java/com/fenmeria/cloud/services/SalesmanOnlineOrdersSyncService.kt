/*
 * Keeps a sticky foreground service alive that runs OnlineOrdersTask on the shared scheduled
 * executor, first after 5 seconds and then every 30 seconds. onCreate pulls the service
 * dependencies from the Dagger component, builds a SalesmanOrderRepository and schedules the task
 * with this service as its argument. It keeps the returned future so onDestroy can cancel it.
 * onStartCommand repeats the lookup and repository creation, then posts the ongoing notification
 * and promotes the service to the foreground with it.
 */
package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.repositories.SalesmanOrderRepository
import com.fenmeria.model.AppData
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

class SalesmanOnlineOrdersSyncService : Service() {

    private val log: Logger = LoggerFactory.getLogger(SalesmanOnlineOrdersSyncService::class.java)
    /**
     * Handle of the repeating task; null until onCreate schedules it, and used only to cancel the
     * task in onDestroy.
     */
    private var futureOnlineOrder: ScheduledFuture<*>? = null
    @Inject
    lateinit var restaurantService: RestaurantDataService
    @Inject
    lateinit var settingsService: SettingsService
    @Inject
    lateinit var yemekSepetiService: YemekSepetiService
    @Inject
    lateinit var recordDbOperationService: RecordDbOperationService
    @Inject
    lateinit var mealService: MealService
    @Inject
    lateinit var mealCategoryService: MealCategoryService
    @Inject
    lateinit var orderService: OrderService
    /**
     * Rebuilt with this service as context in both onCreate and onStartCommand, so each start
     * command replaces the instance.
     */
    lateinit var orderRepository: SalesmanOrderRepository
    /**
     * Built in onStartCommand and kept for the service's lifetime; reading it before the first
     * start command throws.
     */
    private lateinit var notification: Notification

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // inject() runs first so the fields are assigned before the task, which receives this
        // service, first runs 5 seconds later.
        inject()
        orderRepository = SalesmanOrderRepository(this)
        FirebaseAuth.getInstance()
        val scheduledFutureTask = OnlineOrdersTask(this)
        // Fixed rate: runs fall at about 5, 35 and 65 s after creation; if one run takes longer
        // than 30 s the next starts late rather than overlapping.
        futureOnlineOrder = AppData.reposExecuterScheduled.scheduleAtFixedRate(scheduledFutureTask, 5, 30, TimeUnit.SECONDS)
    }

    override fun onDestroy() {
        log.info("onDestroy")
        if (futureOnlineOrder != null) {
            // cancel(true) stops later runs and interrupts a run already in progress.
            futureOnlineOrder!!.cancel(true)
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        inject()
        orderRepository = SalesmanOrderRepository(this)
        FirebaseAuth.getInstance()
        // The leading newline and bullet put the localized label on its own line in both the
        // collapsed text and the big-text view.
        val text = "\n* " + getString(R.string.salesmansyncsystem)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Tapping the notification opens the login screen
        val notificationIntent = Intent(applicationContext, LoginActivity::class.java)
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
        // FLAG_UPDATE_CURRENT refreshes any existing intent with request code 0 for the login
        // screen.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val CHANNEL_ID = "103"
        // Channels exist only from Android 8.0 (API 26); on older versions the channel ID passed
        // to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationChannel = NotificationChannel(CHANNEL_ID,
                    "Notification",
                    NotificationManager.IMPORTANCE_MAX)

            notificationChannel.setDescription("Repos Notifications")
            notificationChannel.enableLights(false)
            notificationChannel.setVibrationPattern(longArrayOf(0))
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val compatBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.marketpos_notification)
                .setColor(0x335c87ba)
                .setContentTitle(applicationContext.getString(R.string.onlineSystemOpened))
                .setAutoCancel(false)
                .setContentText(text)
                .setContentIntent(pendingIntent)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(text)
        notification = compatBuilder.setStyle(bigTextStyle)
                .setPriority(Notification.PRIORITY_MIN)
                .build()
        // notify and startForeground share ID 11, so both refer to one notification rather than
        // posting two.
        notificationManager.notify(11, notification)

        startForeground(11, notification)

        // START_STICKY asks the system to recreate the service after it is killed, in which case
        // onStartCommand may get a null intent; the intent is not read here.
        return Service.START_STICKY
    }

    /**
     * Each lookup uses !!, so a null component or a null result from any getter throws
     * NullPointerException and aborts the caller.
     */
    private fun inject() {
        mealService = AppData.dagger2Application.component!!.getMealService()!!
        mealCategoryService = AppData.dagger2Application.component!!.getMealCategoryService()!!
        orderService = AppData.dagger2Application.component!!.getOrderService()!!
        recordDbOperationService = AppData.dagger2Application.component!!.getRecordDbOperationService()!!
        restaurantService = AppData.dagger2Application.component!!.getRestaurantService()!!
        settingsService = AppData.dagger2Application.component!!.getSettingsService()!!
        yemekSepetiService = AppData.dagger2Application.component!!.getYemekSepetiService()!!
    }

}
