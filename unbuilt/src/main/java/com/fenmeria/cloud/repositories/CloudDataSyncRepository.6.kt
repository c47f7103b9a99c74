package com.fenmeria.cloud.repositories

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.ServiceUtilApiModel
import com.fenmeria.model.Constants
import com.fenmeria.util.ReviewRatingOutline
import com.fenmeria.util.Util
import com.fenmeria.util.getLargeIconForNotification
import com.fenmeria.util.getSmallIconForNotification
import com.reposkitchen.R
import java.util.Random
import retrofit2.`Platform$$ExternalSyntheticApiModelOutline0`

/**
 * Builds and posts every alert the app raises from cloud sync. The `type` string picks the text,
 * the channel, the extra that LoginActivity receives, and whether a new alert stacks or replaces
 * the last one.
 */
class CloudDataSyncRepository(val context: Context) {

    /**
     * Every branch of createnNotification assigns this before reading it. Reading it before the
     * first call throws UninitializedPropertyAccessException.
     */
    lateinit var channelId : String

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var CloudDataSyncRepositoryInstance: CloudDataSyncRepository? = null

        /**
         * Created lazily on first access from the application context, so holding it does not pin
         * an Activity. It is never null after the first access, even though the type is nullable.
         * The `!!` throws if MarketPOSApplication.context has not been set yet.
         */
        val instance: CloudDataSyncRepository?
            get() {
                if (CloudDataSyncRepositoryInstance == null) {
                    CloudDataSyncRepositoryInstance = CloudDataSyncRepository(context = MarketPOSApplication.context!!)
                }
                return CloudDataSyncRepositoryInstance
            }

    }

    /**
     * Unknown types fall through to the waiter alert in the else branch. `description` is only
     * shown for Bill_Alert and that else branch, where it follows a single space. An empty
     * description leaves the text ending in that space.
     */
    fun createnNotification(type: String, description: String) {
        var notificationIntent: Intent? = null
        var pendingIntent: PendingIntent? = null
        val context = context

        when (type) {

            "Table_Order" -> {
                // Every branch opens LoginActivity. The "Message" extra is the only thing that
                // tells it which alert was tapped.
                notificationIntent = Intent(context, LoginActivity::class.java)
                // With CLEAR_TOP and SINGLE_TOP, a LoginActivity already on top is reused and gets
                // the intent through onNewIntent instead of being recreated.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                notificationIntent.putExtra("Message", "Notification_TableOrder")
                // A tap action is attached only when the app is not running. Otherwise the content
                // intent stays null and tapping just dismisses the alert, since auto-cancel is
                // set.
                if (!Util.isAppRunning(context)) {
                    // All branches use request code 0 on the same activity, and extras do not
                    // count when intents are compared. They therefore share one PendingIntent, and
                    // FLAG_UPDATE_CURRENT overwrites its extras. A tap on an older alert delivers
                    // the "Message" of the newest one. FLAG_IMMUTABLE is required when targeting
                    // Android 12 and above.
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }

                val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Channel "101" is shared by Table_Order, CloudOp, the second Bill_Alert branch,
                // both Online_Cash_Order branches and the else branch.
                channelId = "101"

                // Channels exist only on API 26+. There, the channel's settings decide sound,
                // vibration and lights, and the builder's defaults, sound and priority are
                // ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    `Platform$$ExternalSyntheticApiModelOutline0`.m_3()
                    val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                    ServiceUtilApiModel.setChannelDescription(notificationChannel)
                    ServiceUtilApiModel.enableLights(notificationChannel)
                    // Pattern {0, 1000, 0, 0}: no delay, vibrate for 1000 ms, then 0 ms off and 0
                    // ms on.
                    notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                    ServiceUtilApiModel.enableVibration(notificationChannel)
                    // Re-creating an existing channel id only updates its name and description.
                    // Sound, vibration and lights keep whatever the first creation set. So which
                    // branch first creates "101" decides whether it carries the sound from
                    // setChannelSound.
                    mNotificationManager.createNotificationChannel(notificationChannel)

                }
                val builder: NotificationCompat.Builder

                // On API 25 and below, DEFAULT_SOUND plus PRIORITY_MAX are what make this alert
                // audible and heads-up.
                builder = ReviewRatingOutline.applyColor(NotificationCompat.Builder(context, channelId)
                    .setDefaults(Notification.DEFAULT_SOUND) , 861702074)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineTableOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)

                // Seeded with the current time, this gives an id from 0 to 999. Two alerts posted
                // in the same millisecond get the same id and the second replaces the first.
                // Different ids let alerts stack.
                val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                mNotificationManager.notify(mNotificationId, builder.build())


            }


            "CloudOp" -> {
                // CloudOp reuses the table-order title and text and differs only in its "Message"
                // extra.
                notificationIntent = Intent(context, LoginActivity::class.java)
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                notificationIntent.putExtra("Message", "Notification_CloudOp")
                if (!Util.isAppRunning(context)) {
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }

                val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                channelId = "101"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    `Platform$$ExternalSyntheticApiModelOutline0`.m_3()
                    val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                    ServiceUtilApiModel.setChannelDescription(notificationChannel)
                    ServiceUtilApiModel.enableLights(notificationChannel)
                    notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                    ServiceUtilApiModel.enableVibration(notificationChannel)
                    mNotificationManager.createNotificationChannel(notificationChannel)

                }
                val builder: NotificationCompat.Builder

                builder = ReviewRatingOutline.applyColor(NotificationCompat.Builder(context, channelId)
                    .setDefaults(Notification.DEFAULT_SOUND) , 861702074)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineTableOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)

                val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                mNotificationManager.notify(mNotificationId, builder.build())
            }

            "Bill_Alert" -> {

                // This branch runs only when neither flavor description equals "kitchenPlay". The
                // else branch handles that case.
                if (Constants.FlavorType.REPOS_PLAY_STORE.description != "kitchenPlay" && Constants.FlavorType.REPOS.description != "kitchenPlay") {
                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_TableOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Channel "110" is used only here, so its settings are independent of the
                    // shared "101" channel.
                    channelId = "110"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        `Platform$$ExternalSyntheticApiModelOutline0`.m_3()
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }

                    val builder: NotificationCompat.Builder

                    // Unlike the applyColor branches, this builder sets the small icon explicitly.
                    builder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(861702074)
                            .setColor(861702074)
                            .setContentTitle(context.getString(R.string.onlinetableorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.billAlert) + " " + description)
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)

                    val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                    mNotificationManager.notify(mNotificationId, builder.build())
                } else {

                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_TableOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        `Platform$$ExternalSyntheticApiModelOutline0`.m_3()
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        // The URI above is not passed, so the channel sound is set with the
                        // attributes only.
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)
                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }

                    val builder: NotificationCompat.Builder
                    // Fixed id 1: each new alert from this branch replaces the previous one
                    // instead of stacking. The id is shared with the other fixed-id branches, so
                    // they replace each other too.
                    val notificationId = 1

                    // DEFAULT_ALL adds vibration and lights to the default sound on API 25 and
                    // below. No priority is set here, so it stays at the default there.
                    builder = ReviewRatingOutline.applyColor(NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL) , 861702074)
                            .setContentTitle(context.getString(R.string.onlinetableorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(

                             context.getString(R.string.billAlert) + " " + description
                            )

                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())

                    mNotificationManager.notify(notificationId, builder.build())
                }
            }

            "Online_Order" -> {
                // Same flavor check as Bill_Alert. Both branches send "Notification_OnlineOrder"
                // but use different channel ids from NotificationChannelsID.
                if (Constants.FlavorType.REPOS_PLAY_STORE.description != "kitchenPlay" && Constants.FlavorType.REPOS.description != "kitchenPlay") {
                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_OnlineOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // This id comes from the constants, so it is kept apart from "101" and its
                    // first-creation settings.
                    channelId = Constants.NotificationChannelsID.MARKETPOS_CLOUD_DATA_SYNC.code

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        `Platform$$ExternalSyntheticApiModelOutline0`.m_3()
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)
                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)
                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }
                    val builder: NotificationCompat.Builder

                    builder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.minilogonoti)
                            .setColor(861702074)
                            .setContentTitle(context.getString(R.string.onlineorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newOnlineOrder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)

                    // Same 0..999 time-seeded id as above, so online orders stack unless two land
                    // in the same millisecond.
                    val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                    mNotificationManager.notify(mNotificationId, builder.build())
                } else {

                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_OnlineOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // The second branch uses a different constant from the first, so each flavor
                    // path gets its own channel.
                    channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        `Platform$$ExternalSyntheticApiModelOutline0`.m_3()
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)
                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)
                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }

                    val builder: NotificationCompat.Builder
                    // Fixed id 1, so a newer online order replaces the shown one and any other
                    // id-1 alert.
                    val notificationId = 1

                    builder = ReviewRatingOutline.applyColor(NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL) , 861702074)
                            .setContentTitle(context.getString(R.string.onlineorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(

                                context.getString(R.string.newOnlineOrder)
                            )

                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())

                    mNotificationManager.notify(notificationId, builder.build())
                }
            }

            "Online_Cash_Order" -> {


                // The first branch stacks alerts with random ids; the else branch replaces a
                // single alert under id 1. Both post to "101".
                if (Constants.FlavorType.REPOS_PLAY_STORE.description != "kitchenPlay" && Constants.FlavorType.REPOS.description != "kitchenPlay") {

                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_OnlineCashOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                        `Platform$$ExternalSyntheticApiModelOutline0`.m_3()
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)

                        // This adds sound attributes to "101" only if this branch is the first to
                        // create that channel.
                        mNotificationManager.createNotificationChannel(notificationChannel)

                    }
                    val builder: NotificationCompat.Builder

                    builder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.minilogonoti)
                            .setColor(861702074)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)

                    val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                    mNotificationManager.notify(mNotificationId, builder.build())
                } else {
                    notificationIntent = Intent(context, LoginActivity::class.java)
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notificationIntent.putExtra("Message", "Notification_OnlineCashOrder")
                    if (!Util.isAppRunning(context)) {
                        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    }

                    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    channelId = "101"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                        `Platform$$ExternalSyntheticApiModelOutline0`.m_3()
                        val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                        val att = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()


                        ServiceUtilApiModel.setChannelDescription(notificationChannel)
                        ServiceUtilApiModel.enableLights(notificationChannel)
                        notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                        ServiceUtilApiModel.enableVibration(notificationChannel)
                        val ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI
                        ServiceUtilApiModel.setChannelSound(notificationChannel, att)

                        mNotificationManager.createNotificationChannel(notificationChannel)
                    }

                    val builder: NotificationCompat.Builder
                    // Shares id 1 with the Bill_Alert and Online_Order fixed-id branches.
                    val notificationId = 1

                    builder = ReviewRatingOutline.applyColor(NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_ALL) , 861702074)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(getLargeIconForNotification())
                            .setAutoCancel(true)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                            .setContentText(

                                context.getString(R.string.newonlinecashorder)
                            )

                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())

                    mNotificationManager.notify(notificationId, builder.build())
                }
            }

            else -> {
                // Any other type is shown as a waiter alert
                notificationIntent = Intent(context, LoginActivity::class.java)
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // Opens with the same extra as Table_Order, so LoginActivity cannot tell a waiter
                // alert from a table order.
                notificationIntent.putExtra("Message", "Notification_TableOrder")
                if (!Util.isAppRunning(context)) {
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }

                val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                channelId = "101"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    `Platform$$ExternalSyntheticApiModelOutline0`.m_3()
                    val notificationChannel = ServiceUtilApiModel.createChannel(channelId)

                    ServiceUtilApiModel.setChannelDescription(notificationChannel)
                    ServiceUtilApiModel.enableLights(notificationChannel)
                    notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 0, 0))
                    ServiceUtilApiModel.enableVibration(notificationChannel)
                    mNotificationManager.createNotificationChannel(notificationChannel)
                }
                val builder: NotificationCompat.Builder

                builder = ReviewRatingOutline.applyColor(NotificationCompat.Builder(context, channelId)
                    .setDefaults(Notification.DEFAULT_SOUND) , 861702074)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(getLargeIconForNotification())
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.waiterAlert) + " " + description)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)

                val mNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
                mNotificationManager.notify(mNotificationId, builder.build())
            }
        }
        // Runs once after every branch, after the alert has been posted.
        notifyObserverNotificationWarn()
    }
    }
