/*
 * Turns each push message into a system notification and handles a new messaging token.
 * onMessageReceived copies the payload into Config's static fields. Without an image URL it calls
 * sendNotification(null) at once. With one, it posts FirebaseMsgServiceTask case 0 to the main
 * looper, which loads the picture into a new ImageView and then posts case 12 to call
 * sendNotification with the bitmap. sendNotification reads only Config, so the values stored there
 * when it runs are the ones that appear.
 */
package com.fenmeria.cloud

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import androidx.core.app.NotificationCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Objects
import java.util.Random

/**
 * Shows a system notification for each incoming message. Title, body, website, type and image URL
 * are copied into static fields of Config, and sendNotification reads them from there. With an
 * image URL the notification is posted later, after the picture has loaded on the main thread.
 */
class FirebaseMsgService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        log.info("Message Notification Data: " + remoteMessage.data)

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            log.info("Message Notification : " + remoteMessage.notification)
        }

        // The view is never shown. It is only the load target for Picasso in task case 0, which
        // passes it on to case 12 so that case can read the decoded bitmap.
        val imageView = ImageView(applicationContext)

        // A data-only message has no notification payload: its title and text stay null.
        log.info("title -> + " + remoteMessage.notification?.title)
        log.info("content -> + " + remoteMessage.notification?.body)
        Config.title = remoteMessage.notification?.title
        Config.content = remoteMessage.notification?.body
        // Website and type are written only when their key is present. A message without them
        // leaves an earlier message's values in Config, and sendNotification then routes by that
        // older type.
        if (remoteMessage.data.get("website") != null) {
            log.info(
                "website -> + " + remoteMessage.data.get("website")
            )
            Config.website = remoteMessage.data.get("website") as String
        }
        if (remoteMessage.data.get("type") != null) {
            log.info("type -> + " + remoteMessage.data.get("type"))
            Config.type = remoteMessage.data.get("type") as String
        }
        // Picasso's into() must be called on the main thread, so the load is posted there instead
        // of running on the messaging thread.
        if (remoteMessage.notification?.imageUrl != null) {
            Config.imageUrl = remoteMessage.notification!!.imageUrl.toString()
            Handler(Looper.getMainLooper()).post(FirebaseMsgServiceTask(0, this, imageView))
        } else
            this.sendNotification(null)
    }

    /**
     * Runs when the messaging token changes; the token is printed at error level under the tag
     * TOKEN.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e("TOKEN", token)
        val component: AppComponent? = AppData.mainApplication.component
        // Throws NullPointerException when the application has no component, which ends the
        // callback before the cast. The settings service returned on the next line is not kept.
        Objects.requireNonNull(component)
        (component as DaggerAppComponent).getSettingsService()
    }

    companion object {
        /**
         * JvmField exposes log to Java callers as a plain static field.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(FirebaseMsgService::class.java)
    }

    /**
     * Builds and posts one notification from Config. A non-null bitmap adds an expanded big
     * picture, and null gives a text-only notification. The small icon, and whether anything is
     * posted at all, depend on which flavor description equals kitchenPlay.
     */
    fun sendNotification(bitmap: Bitmap?) {
        if (MainApplication.appContext != null) {
            val params = Bundle()
            params.putBoolean("state", true)
            FirebaseAnalytics.getInstance(
                MainApplication.appContext!!
            ).logEvent("ad_notification_received", params)
        }
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Set on every call and before the flavor check, so it is true even when no notification
        // ends up posted.
        AppData.isNotification = true
        val intent =
            Intent(this.applicationContext, LoginActivity::class.java)
        // CLEAR_TOP brings an existing LoginActivity forward and closes the activities above it.
        // SINGLE_TOP lets an instance already on top receive the intent through onNewIntent
        // instead of being recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        log.info("Config.type " + Config.type)
        // The Message extra selects the screen to open. A null or empty type gives
        // Notification_Login, and market, freesub, web and login map to their own values. Any
        // other type, for example promo, adds no Message extra at all.
        if (Config.type == null || Config.type == "") {
            intent.putExtra("Message", "Notification_Login")
        } else {
            when (Config.type) {
                "market" -> intent.putExtra("Message", "Notification_Market")
                "freesub" -> intent.putExtra("Message", "Notification_FreeSub")
                "web" -> intent.putExtra("Message", "Notification_Web")
                "login" -> intent.putExtra("Message", "Notification_Login")
            }
        }

        val CHANNEL_ID = "101"// The id of the channel.
        val importance = NotificationManager.IMPORTANCE_HIGH //Set the notification importance in order to show heads up notification.

        val code = 0
        // Request code 0 and the same target mean all notifications share one PendingIntent.
        // FLAG_UPDATE_CURRENT replaces its extras, so tapping an older notification opens with the
        // newest Message. Android 12 and later require a mutability flag, given here as
        // FLAG_IMMUTABLE.
        val mPendingIntent = PendingIntent.getActivity(
            applicationContext, code, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android 8; on older versions the builder ignores the channel
        // id. Creating channel 101 again on later calls does not change the importance it was
        // first created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance)
            notificationChannel.description = "Channel description"
            notificationChannel.enableLights(true)
            // Off for 0 ms, vibrate for 1000 ms, then two steps of zero length.
            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // BigPictureStyle shows the bitmap when the user expands the notification.
        if (bitmap != null) {
            val notificationStyle = NotificationCompat.BigPictureStyle()
            notificationStyle.bigPicture(bitmap)
            // Both tests compare the same literal against two flavor descriptions. If neither
            // matches, no notification is posted.
            if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) {
                val notificationBuilder =
                    NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(applicationInfo.icon)
                        .setColor(0x335C87BA)
                        .setContentTitle(Config.title).setAutoCancel(true).setSound(defaultSoundUri)
                        .setContentText(Config.content).setContentIntent(mPendingIntent)
                        .setStyle(notificationStyle).setSound(soundUri)
                        .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MAX)
                // The id is a number from 0 to 999 drawn from a time-seeded Random. A new
                // notification replaces a shown one only when the two ids happen to match.
                notificationManager.notify(
                    Random(System.currentTimeMillis()).nextInt(1000),
                    notificationBuilder.build()
                )
            } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
                val notificationBuilder =
                    NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_notif_bupos)
                        .setColor(0x335C87BA)
                        .setContentTitle(Config.title).setAutoCancel(true).setSound(defaultSoundUri)
                        .setContentText(Config.content).setContentIntent(mPendingIntent)
                        .setStyle(notificationStyle).setSound(soundUri)
                        .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MAX)
                notificationManager.notify(
                    Random(System.currentTimeMillis()).nextInt(1000),
                    notificationBuilder.build()
                )
            }
        } else {
            // Same two flavor builds as above, without the picture style.
            if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) {
                val notificationBuilder =
                    NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(applicationInfo.icon)
                        .setColor(0x335C87BA)
                        .setContentTitle(Config.title).setAutoCancel(true).setSound(defaultSoundUri)
                        .setContentText(Config.content).setContentIntent(mPendingIntent)
                        .setSound(soundUri).setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                notificationManager.notify(
                    Random(System.currentTimeMillis()).nextInt(1000),
                    notificationBuilder.build()
                )
            } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
                val notificationBuilder =
                    NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_notif_bupos)
                        .setColor(0x335C87BA)
                        .setContentTitle(Config.title).setAutoCancel(true).setSound(defaultSoundUri)
                        .setContentText(Config.content).setContentIntent(mPendingIntent)
                        .setSound(soundUri).setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                notificationManager.notify(
                    Random(System.currentTimeMillis()).nextInt(1000),
                    notificationBuilder.build()
                )
            }
        }
    }
}
