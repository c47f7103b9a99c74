/*
 * Runs in the background and, every 30 seconds after a 2-second delay, decides which enabled
 * waiter accounts hold a Play Store waiter subscription. setAllSubscriptionData reads the active
 * waiter subscriptions and a user limit from SubscriptionManagementService, ranks waiters by
 * license state, then assigns each chosen waiter a SKU or clears it through setSubscribeUser and
 * unsetSubscribeUser. onCreate wires the user and license services before scheduling, and
 * onDestroy cancels the task. In Repos flavors, onStartCommand posts the notification that keeps
 * the service in the foreground.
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

import com.fenmeria.activity.WaiterPlaySubscriptionAcitivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.model.User
import com.fenmeria.util.Util
import com.reposkitchen.BuildConfig
import com.reposkitchen.R

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PlayStoreWaiterControllerService : Service() {
    private val log: Logger = LoggerFactory.getLogger(PlayStoreWaiterControllerService::class.java)
    /**
     * Handle of the repeating setAllSubscriptionData task; onDestroy cancels it with interruption.
     */
    private var futurePlaySubscriptionWaiterControllerService: ScheduledFuture<*>? = null
    lateinit var notification: Notification
    var billingOperator: BillingOperator? = null
    lateinit var userService: UserService
    lateinit var userLicenseService: UserLicenseServiceImp
    lateinit var subscriptionManagementService: SubscriptionManagementService
    override fun onCreate() {
        super.onCreate()
        val appComponent = (AppData.mainApplication.component
                as DaggerAppComponent)

        // The order and settings services are requested but not kept; only the user and license
        // services are stored.
        appComponent.orderService
        appComponent.settingsService
        userService = appComponent.userService
        userLicenseService = appComponent.userLicenseService
        subscriptionManagementService = SubscriptionManagementService()
        // Every field setAllSubscriptionData reads is assigned above this line, so its first run
        // sees them initialized.
        futurePlaySubscriptionWaiterControllerService = AppData.reposExecuterScheduled.scheduleAtFixedRate(Runnable { setAllSubscriptionData() }, 2, 30, TimeUnit.SECONDS)
    }

    override fun onDestroy() {
        futurePlaySubscriptionWaiterControllerService?.cancel(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val title_ = Util.createNotificationTitle(this@PlayStoreWaiterControllerService)
        // Only Repos flavors post the notification and call startForeground, with id 3 on channel
        // REPOS_PLAY_STORE_WAITER; in any other flavor the scheduled task still runs, but the
        // service stays in the background.
        if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())) {
            val manager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val chanelid = Constants.NotificationChannelsID.REPOS_PLAY_STORE_WAITER.getCode()
            val intent = Intent(applicationContext, WaiterPlaySubscriptionAcitivity::class.java)


            val api = Build.VERSION.SDK_INT
            // Tapping the notification opens WaiterPlaySubscriptionAcitivity; FLAG_IMMUTABLE is
            // required for PendingIntents on Android 12 and later.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            // NotificationChannel exists only from API 26; older versions rely on setPriority
            // below.
            if (api >= Build.VERSION_CODES.O) {
                val mChannel = NotificationChannel(chanelid, chanelid, NotificationManager.IMPORTANCE_MIN)
                mChannel.setShowBadge(false)
                mChannel.setSound(null, null)
                val vibrationPattern = longArrayOf(0)
                mChannel.setVibrationPattern(vibrationPattern)
                mChannel.enableVibration(true)
                manager.createNotificationChannel(mChannel)
            }
            // Build the builder
            val mBuilder = NotificationCompat.Builder(this, chanelid)
                    .setSmallIcon(R.drawable.app_logo_white)
                    .setColor(861702074)
                    .setContentTitle(getString(R.string.waiterSubSystemRun))
                    .setContentText(title_)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
            val style = NotificationCompat.BigTextStyle()
            style.bigText(title_)
            mBuilder.setStyle(style)
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
            notification = mBuilder.build()
            // notify and startForeground share id 3, so the foreground notification replaces the
            // one just posted.
            manager.notify(3, notification)
            startForeground(3, notification)
            log.info("startForeground(3, " + chanelid + ") started")
        }


        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and reschedules the task.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Runs on the scheduled executor thread and makes one full pass over all enabled waiters. Each
     * pass picks who is subscribed, assigns SKUs to those picked, and unsets everyone else.
     */
    fun setAllSubscriptionData() {
        val subsType = Constants.SubscriptionType.WAITER
        val subs: List<PlayStoreManager> = subscriptionManagementService.getActiveSubscriptions(subsType.getCode())
        // subLimit is the number of waiters the active subscriptions allow. It is decremented as
        // seats are handed out and never drops below zero, because every pass checks it before
        // taking a seat.
        var subLimit: Number = SubscriptionManagementService.calculateSubscribeUserCount(subs, subsType.getCode())
        val subscribeUserList = ArrayList<User>()
        val unsubscribeUserList = ArrayList<User>()
        val userList: ArrayList<User> = userService.getUserList(Constants.RoleCode.WAITER.description)
        val waiterList = ArrayList<User>()
        // Only users whose enabled value is 1 take part; no other user is set or unset by this
        // method.
        for (user in userList) {
            if (user.enabled?.let { it == 1 }!!) {
                waiterList.add(user)
            }
        }
        // After reversing, waiters later in the returned list claim seats first within each pass.
        waiterList.reverse()
        // Two passes: waiters with an active license fill seats before those with an inactive one.
        // For example, with a limit of 2 and a reversed list C (active), B (inactive), A (active),
        // the first pass takes C and A and leaves nothing for B.
        for (k in waiterList) {
            val ul = userLicenseService.getUserLicenseByUserId(k.id)
            if (ul != null && ul.licenseActive == 1 && subLimit.toInt() > 0) {
                subscribeUserList.add(k)
                subLimit = subLimit.toInt() - 1
            }
        }
        for (k in waiterList) {
            val ul = userLicenseService.getUserLicenseByUserId(k.id)
            if (ul != null && ul.licenseActive == 0 && subLimit.toInt() > 0) {
                subscribeUserList.add(k )
                subLimit = subLimit.toInt() - 1
            }
        }
        // Anyone not picked, including waiters with no license record, is queued for unsetting at
        // the end; membership is matched by id.
        for (k in waiterList) {
            if (!subscribeUserList.any { it.id==k.id }) {
                unsubscribeUserList.add(k)
            }
        }
        // Per-SKU caps on assigned waiters: WAITER_1 at most 1, WAITER_2 at most 2, WAITER_3 at
        // most 3, WAITER_5 unlimited. The counters are per SKU, not per purchased subscription, so
        // two WAITER_2 entries in subs still allow only 2 waiters.
        var susbcriptionCounter1 = 0
        var susbcriptionCounter2 = 0
        var susbcriptionCounter3 = 0
        for (k in subscribeUserList) {
            // For each chosen waiter, the first entry in subs whose SKU still has room decides the
            // outcome, and a full SKU is skipped. An active license assigns that SKU and counts
            // it, an inactive license unsets the waiter without counting, and a missing license
            // record moves on to the next entry. For example, with subs [WAITER_1, WAITER_2] and
            // chosen waiters C then A, C takes WAITER_1 and A skips the full WAITER_1 and takes
            // WAITER_2.
            for (k1 in subs) {
                if (k1.getSubscriptionSku() == Constants.ReposSubScriptions.WAITER_1.description && susbcriptionCounter1 < 1) {
                    val ul = userLicenseService.getUserLicenseByUserId(k.id)
                    if (ul != null && ul.licenseActive == 1) {
                        subscriptionManagementService.setSubscribeUser(ul.userId, k1.getSubscriptionSku())
                        susbcriptionCounter1++
                        break
                    } else if (ul != null && ul.licenseActive == 0) {
                        // Waiters picked in the second pass have an inactive license, so they
                        // reach this branch and are unset even though they held a seat.
                        subscriptionManagementService.unsetSubscribeUser(ul.userId)
                        break
                    }
                } else if (k1.getSubscriptionSku() == Constants.ReposSubScriptions.WAITER_2.description && susbcriptionCounter2 < 2) {
                    val ul = userLicenseService.getUserLicenseByUserId(k.id)
                    if (ul != null && ul.licenseActive == 1) {
                        subscriptionManagementService.setSubscribeUser(ul.userId, k1.getSubscriptionSku())
                        susbcriptionCounter2++
                        break
                    } else if (ul != null && ul.licenseActive == 0) {
                        subscriptionManagementService.unsetSubscribeUser(ul.userId)
                        break
                    }
                } else if (k1.getSubscriptionSku() == Constants.ReposSubScriptions.WAITER_3.description && susbcriptionCounter3 < 3) {
                    val ul = userLicenseService.getUserLicenseByUserId(k.id)
                    if (ul != null && ul.licenseActive == 1) {
                        subscriptionManagementService.setSubscribeUser(ul.userId, k1.getSubscriptionSku())
                        susbcriptionCounter3++
                        break
                    } else if (ul != null && ul.licenseActive == 0) {
                        subscriptionManagementService.unsetSubscribeUser(ul.userId)
                        break
                    }
                } else if (k1.getSubscriptionSku() == Constants.ReposSubScriptions.WAITER_5.description) {
                    val ul = userLicenseService.getUserLicenseByUserId(k.id)
                    if (ul != null && ul.licenseActive == 1) {
                        subscriptionManagementService.setSubscribeUser(ul.userId, k1.getSubscriptionSku())
                        break
                    } else if (ul != null && ul.licenseActive == 0) {
                        subscriptionManagementService.unsetSubscribeUser(ul.userId)
                        break
                    }
                }
            }
        }
        // Clears waiters left out by the ranking. A chosen waiter whose loop over subs found no
        // matching SKU with room is neither set nor unset in this pass.
        for (k in unsubscribeUserList) {
            subscriptionManagementService.unsetSubscribeUser(k.id)
        }
    }
}
