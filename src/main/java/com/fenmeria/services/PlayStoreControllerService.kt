/*
 * Keeps a periodic Play Store subscription check running as a foreground service. onCreate takes
 * the settings service from the application's Dagger component, creates a
 * SubscriptionManagementService and schedules controlPlaySubscriptions on the shared scheduled
 * executor, 5 seconds after creation and then every 30 seconds. onDestroy cancels that task.
 * onStartCommand posts a minimal-importance notification whose channel, title and id depend on the
 * build flavor, and promotes the service to the foreground with it.
 */
package com.fenmeria.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.Util
import com.reposkitchen.BuildConfig
import com.reposkitchen.R

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PlayStoreControllerService : Service() {
    private val log: Logger = LoggerFactory.getLogger(PlayStoreControllerService::class.java)
    /**
     * Handle of the repeating check; it stays null until onCreate schedules it, and onDestroy uses
     * it to stop the task.
     */
    private var futurePlaySubscriptionControllerService: ScheduledFuture<*>? = null
    /**
     * Assigned only in onStartCommand when the flavor matches one of the two branches; reading it
     * before that, or in any other flavor, throws because it is lateinit.
     */
    lateinit var notification: Notification
    var billingOperator: BillingOperator? = null
    lateinit var settingsService: SettingsService
    lateinit var subscriptionManagementService: SubscriptionManagementService
    override fun onCreate() {
        super.onCreate()
        // The cast assumes the application component is the generated Dagger component; any other
        // type throws ClassCastException here, and the check is never scheduled.
        val appComponent = (AppData.mainApplication.component
                as DaggerAppComponent)

        settingsService = appComponent.settingsService

        // Both fields must be set before scheduling, because the runnable reads them on its first
        // run.
        subscriptionManagementService = SubscriptionManagementService()
        // periodic Play Store subscription check
        futurePlaySubscriptionControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(Runnable { subscriptionManagementService.controlPlaySubscriptions(settingsService) }, 5, 30, TimeUnit.SECONDS)
    }

    override fun onDestroy() {
        // cancel(true) interrupts a check that is running at that moment and stops later runs; the
        // null check skips this if onCreate never reached the scheduling step.
        futurePlaySubscriptionControllerService?.cancel(true)
        super.onDestroy()
    }

    /**
     * Runs on every start request; repeated calls reuse the same channel id and notification id,
     * so the notification is replaced rather than duplicated.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val title_ = Util.createNotificationTitle(this@PlayStoreControllerService)
        // Repos flavors use channel REPOS_PLAY_STORE_CONTROLLER and notification id 3; Bupos
        // flavors use MARKETPOS_PLAY_STORE_CONTROLLER and id 4. Any other flavor posts nothing and
        // never calls startForeground.
        if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())) {
            val manager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val chanelid = Constants.NotificationChannelsID.REPOS_PLAY_STORE_CONTROLLER.getCode()
            val intent = Intent(applicationContext, LoginActivity::class.java)


            val api = Build.VERSION.SDK_INT
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
            // FLAG_UPDATE_CURRENT updates an existing PendingIntent for LoginActivity with request
            // code 0 instead of creating another.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            // NotificationChannel exists only from API 26; on older versions the builder ignores
            // the channel id and setPriority below sets how prominent the notification is.
            if (api >= Build.VERSION_CODES.O) {
                val mChannel = NotificationChannel(chanelid, chanelid, NotificationManager.IMPORTANCE_MIN)
                mChannel.setShowBadge(false)
                mChannel.setSound(null, null)
                // The pattern holds a single zero delay and no vibration segment, so enabling
                // vibration on this channel produces no vibration.
                val vibrationPattern = longArrayOf(0)
                mChannel.setVibrationPattern(vibrationPattern)
                mChannel.enableVibration(true)
                manager.createNotificationChannel(mChannel)
            }
            // Build the builder
            val mBuilder = NotificationCompat.Builder(this, chanelid)
                    .setSmallIcon(R.drawable.app_logo_white)
                    .setColor(861702074)
                    .setContentTitle(getString(R.string.reposSubSystemRun))
                    .setContentText(title_)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
            val style = NotificationCompat.BigTextStyle()
            style.bigText(title_)
            mBuilder.setStyle(style)
            // PRIORITY_MIN matters only before API 26, where there is no channel importance.
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
            notification = mBuilder.build()
            // notify and startForeground share the same id, so the foreground notification
            // replaces the one just posted instead of adding a second.
            manager.notify(3, notification)
            startForeground(3, notification)
            log.info("startForeground(3, " + chanelid + ") started")
        } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription())) {
            val manager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val chanelid = Constants.NotificationChannelsID.MARKETPOS_PLAY_STORE_CONTROLLER.getCode()
            val intent = Intent(applicationContext, LoginActivity::class.java)


            val api = Build.VERSION.SDK_INT
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            if (api >= Build.VERSION_CODES.O) {
                val mChannel = NotificationChannel(chanelid, chanelid, NotificationManager.IMPORTANCE_MIN)
                mChannel.enableLights(false)
                mChannel.setSound(null, null)
                val vibrationPattern = longArrayOf(0)
                mChannel.setVibrationPattern(vibrationPattern)
                mChannel.enableVibration(true)
                manager.createNotificationChannel(mChannel)
            }
            // Build the builder
            val notificationTitle = applicationContext.getString(R.string.marketposSubSystemRun)
            val mBuilder = NotificationCompat.Builder(this, chanelid)
                    .setSmallIcon(R.drawable.app_logo_white)
                    .setColor(861702074)
                    .setContentTitle(notificationTitle)
                    .setAutoCancel(false)
                    .setContentText(title_)
                    .setContentIntent(pendingIntent)
            val style = NotificationCompat.BigTextStyle()
            style.bigText(title_)
            mBuilder.setStyle(style)
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
            notification = mBuilder.build()
            manager.notify(4, notification)
            startForeground(4, notification)
            log.info("startForeground(4, " + chanelid + ") started")
        }


        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again with a null intent, which this method does not read.
        return START_STICKY
    }

    /**
     * The service is only started, never bound; returning null refuses binding.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
