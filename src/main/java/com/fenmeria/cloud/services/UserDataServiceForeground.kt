/*
 * Keeps a sticky service that runs RecordUserInfoTask and SurveyTask every 300 seconds. When a
 * flavor test passes, it also runs RezervationTask every 60 seconds, all on the shared scheduled
 * executor. onCreate fetches dependencies from the Dagger component, builds an OrderRepository and
 * a Firebase auth handle, then schedules the tasks and keeps each future so onDestroy can cancel
 * them. onStartCommand repeats that setup, picks a notification channel, ID and text by one of two
 * flavor tests, then calls startForeground. When neither test matches, the service is not moved to
 * the foreground.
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
import com.fenmeria.cloud.repositories.OrderRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.RecordDbOperationService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationService
import com.fenmeria.services.SurveyService
import com.reposkitchen.R
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class UserDataServiceForeground : Service() {

    private val log: Logger = LoggerFactory.getLogger(UserDataServiceForeground::class.java)
    /**
     * Each future is null until scheduled; the reservation one stays null when the flavor test in
     * onCreate fails, which is why onDestroy checks every future for null.
     */
    private var futureRecordUserInfoControllerService: ScheduledFuture<*>? = null
    private var futureRezervationControllerService: ScheduledFuture<*>? = null
    private var futureSurveyControllerService: ScheduledFuture<*>? = null
    @Inject
    lateinit var restaurantService: RestaurantDataService
    @Inject
    lateinit var recordDbOperationService: RecordDbOperationService
    /**
     * Created after inject(), because its constructor takes recordDbOperationService, which
     * inject() assigns.
     */
    lateinit var orderRepository: OrderRepository
    @Inject
    lateinit var surveyService: SurveyService
    @Inject
    lateinit var rezervationService: RezervationService
    lateinit var auth: FirebaseAuth

    /**
     * Set only in the onStartCommand branches that match a flavor; it stays uninitialized
     * otherwise.
     */
    private lateinit var notification: Notification

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        inject()
        orderRepository = OrderRepository(this, recordDbOperationService)
        auth = FirebaseAuth.getInstance()
        // RecordUserInfoTask and SurveyTask both receive this service and run at a fixed rate at
        // about 5, 305 and 605 s after creation.
        val scheduledFutureTask = RecordUserInfoTask(this)
        futureRecordUserInfoControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(scheduledFutureTask, 5, 300, TimeUnit.SECONDS)

        val scheduledFutureTask2 = SurveyTask(this)
        futureSurveyControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(scheduledFutureTask2, 5, 300, TimeUnit.SECONDS)

        // Compares the literal "kitchen" with the descriptions of the REPOS and REPOS_PLAY_STORE
        // flavors; the reservation task is scheduled only when one matches, the same test as the
        // first branch of onStartCommand.
        if ("kitchen" == Constants.FlavorType.REPOS.description || "kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            // Unlike the other tasks this one gets RezervationService directly, so inject() must
            // have assigned it first; it runs at 5 s and then every 60 s.
            val scheduledFutureRezervationTask = RezervationTask(rezervationService)
            futureRezervationControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(scheduledFutureRezervationTask, 5, 60, TimeUnit.SECONDS)
        }

    }

    override fun onDestroy() {
        log.info("onDestroy")
        // cancel(true) stops later runs and interrupts one in progress; the three futures are
        // independent, so each is cancelled on its own.
        if (futureRecordUserInfoControllerService != null) {
            futureRecordUserInfoControllerService!!.cancel(true)
        }
        if (futureSurveyControllerService != null) {
            futureSurveyControllerService!!.cancel(true)
        }
        if (futureRezervationControllerService != null) {
            futureRezervationControllerService!!.cancel(true)
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        inject()
        // Each start command repeats the onCreate setup, replacing the repository, the auth handle
        // and the services with the values from a new lookup.
        orderRepository = OrderRepository(this, recordDbOperationService)
        auth = FirebaseAuth.getInstance()
        val name = "\n * " + getString(R.string.userDataSystem)

        // First flavor group: channel "203" and notification ID 21; the else-if below uses channel
        // "204" and ID 22, so the two groups post distinct notifications.
        if ("kitchen" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchen" == Constants.FlavorType.REPOS.description) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Tapping the notification opens the login screen
            val notificationIntent = Intent(applicationContext, LoginActivity::class.java)
            // FLAG_IMMUTABLE is required on Android 12 and later; request code 0 with
            // FLAG_UPDATE_CURRENT updates the existing PendingIntent for the login screen.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val CHANNEL_ID = "203"
            // Channels exist only from API 26; IMPORTANCE_NONE marks this channel's notifications
            // as not shown in the shade.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val notificationChannel = NotificationChannel(CHANNEL_ID,
                        "Notification",
                        NotificationManager.IMPORTANCE_NONE)

                notificationChannel.setDescription("Repos Notifications")
                notificationChannel.enableLights(false)
                notificationChannel.setVibrationPattern(longArrayOf(0))
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            val compatBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.repos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.userDataSystemOpenedRepos))
                    .setContentText(name)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(name)
            notification = compatBuilder.setStyle(bigTextStyle)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build()
            // notify and startForeground share ID 21, so they refer to one notification.
            notificationManager.notify(21, notification)

            startForeground(21, notification)
        } else if ("kitchen" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchen" == Constants.FlavorType.BUPOS.description) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Tapping the notification opens the login screen
            val notificationIntent = Intent(applicationContext, LoginActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val CHANNEL_ID = "204"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val notificationChannel = NotificationChannel(CHANNEL_ID,
                        "Notification",
                        NotificationManager.IMPORTANCE_NONE)

                notificationChannel.setDescription("MarketPOS Notifications")
                notificationChannel.enableLights(false)
                notificationChannel.setVibrationPattern(longArrayOf(0))
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            val compatBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.marketpos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(applicationContext.getString(R.string.userDataSystemOpenedMarketpos))
                    .setAutoCancel(false)
                    .setContentText(name)
                    .setContentIntent(pendingIntent)
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(name)
            notification = compatBuilder.setStyle(bigTextStyle)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build()
            notificationManager.notify(22, notification)

            startForeground(22, notification)
        }

        // Returned even when no flavor branch matched; START_STICKY lets the system recreate the
        // service after it is killed, possibly with a null intent.
        return Service.START_STICKY

    }

    /**
     * Four services are looked up here; each !! throws NullPointerException if the component or a
     * getter returns null.
     */
    private fun inject() {
        recordDbOperationService = AppData.dagger2Application.component!!.getRecordDbOperationService()!!
        restaurantService = AppData.dagger2Application.component!!.getRestaurantService()!!
        surveyService = AppData.dagger2Application.component!!.getSurveyService()!!
        rezervationService = AppData.dagger2Application.component!!.getRezervationService()!!
    }

}
