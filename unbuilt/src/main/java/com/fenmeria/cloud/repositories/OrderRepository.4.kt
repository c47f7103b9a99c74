package com.fenmeria.cloud.repositories

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.reposkitchen.R
import java.util.Random

class OrderRepository
{
    // Must be assigned before createnNotification runs. Every branch reads it for the system
    // service, strings and the PendingIntent, so an unset value throws
    // UninitializedPropertyAccessException.
    lateinit var context:Context

    // Builds and posts the order and alert notifications, choosing the content by action name.
    // Kitchen flavour builds reuse a single notification id for some actions.
    fun createnNotification(action: String,info:String) {

        // The match is an exact, case-sensitive string comparison. Any action not listed here,
        // including a misspelt one, falls through to the waiter-alert branch.
        when (action)
        {
            "Online_Order" ->
            {
                var intent: Intent

                // The flavour test runs on every call. The kitchen flavour gets the repos icons
                // and the fixed id. Otherwise the marketpos icons, PRIORITY_MAX and a random id
                // are used.
                if(Constants.FlavorType.REPOS_PLAY_STORE.getDescription().contentEquals("kitchen") || Constants.FlavorType.REPOS.getDescription().contentEquals("kitchen"))
                {
                    intent = Intent(context, LoginActivity::class.java)
                    // If LoginActivity is already in the task, the activities above it are
                    // cleared. An instance already on top receives the intent through onNewIntent
                    // instead of being recreated.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // The "Message" value is the only thing that tells the receiving screen which
                    // action produced the tap. Bill_Alert, Table_Order and the fallback all send
                    // "Notification_TableOrder".
                    intent.putExtra("Message", "Notification_OnlineOrder")
                    val channelId = "101"
                    val notificationId = 1
                    // The Intent target and request code 0 are the same in every branch, and
                    // extras do not count toward PendingIntent identity. FLAG_UPDATE_CURRENT
                    // therefore rewrites the "Message" extra for every notification already
                    // posted, so tapping an older one delivers the newest value.
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Channels exist only from Android O. Below that, the builder settings alone
                    // control how the alert behaves.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val importance = NotificationManager.IMPORTANCE_MAX
                        val notificationChannel = NotificationChannel(channelId, "Notification", importance)
                        val audioAttributes = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                        notificationChannel.description = "Repos Notifications"
                        notificationChannel.enableLights(true)
                        // The pattern alternates off and on durations in milliseconds: wait 0,
                        // vibrate 1000, pause 0, vibrate 0. The result is a single one-second
                        // buzz.
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        notificationChannel.enableVibration(true)
                        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
                        // Once a channel id exists, later createNotificationChannel calls do not
                        // change its sound, vibration or importance. Only the name and description
                        // update. Channel "101" is shared by every branch except the non-kitchen
                        // Bill_Alert. Whichever branch creates it first fixes its sound, and here
                        // that includes the explicit sound and audio attributes.
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    // -0x1 is -1, all bits set, so sound, vibration and lights defaults all apply.
                    // From Android O, the channel decides these and importance. The builder's
                    // defaults, sound and priority only take effect below O.
                    val notificationBuilder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(-0x1)
                        .setSmallIcon(R.drawable.repos_notification)
                        .setColor(0x335c87ba)
                        .setContentTitle(context.getString(R.string.onlineorder))
                        .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineOrder))
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                    // The fixed id 1 means each new kitchen notification replaces the one before
                    // it. This includes Bill_Alert and Online_Cash_Order, which use the same id,
                    // so only one is ever shown.
                    notificationManager.notify(notificationId, notificationBuilder.build())
                }
                else
                {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("Message", "Notification_OnlineOrder")
                    var channelId = "101"
                    var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        var importance = NotificationManager.IMPORTANCE_MAX
                        var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                        val audioAttributes = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                        notificationChannel.description = "Repos Notifications"
                        notificationChannel.enableLights(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        notificationChannel.enableVibration(true)
                        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    // The non-kitchen builder adds PRIORITY_MAX, which affects heads-up display
                    // only below Android O.
                    var notificationBuilder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(-0x1)
                        .setSmallIcon(R.drawable.marketpos_notification)
                        .setColor(0x335c87ba)
                        .setContentTitle(context.getString(R.string.onlineorder))
                        .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.marketpos_logo))
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.newOnlineOrder))
                        .setContentIntent(pendingIntent)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                    // The id comes from a generator seeded with the current time, and
                    // nextInt(1000) gives 0..999. Two calls in the same millisecond get the same
                    // id. Any id repeat replaces the earlier notification instead of adding one.
                    notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000), notificationBuilder.build())
                }
            }
            "Bill_Alert" -> {
                var intent: Intent

                // The same flavour test as in Online_Order. The kitchen path reuses fixed id 1 and
                // channel "101". The other path uses channel "110".
                if(Constants.FlavorType.REPOS_PLAY_STORE.getDescription().contentEquals("kitchen") || Constants.FlavorType.REPOS.getDescription().contentEquals("kitchen"))
                {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("Message", "Notification_TableOrder")
                    var channelId = "101"
                    var notificationId = 1
                    var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        var importance = NotificationManager.IMPORTANCE_MAX
                        var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                        val audioAttributes = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                        notificationChannel.description = "Repos Notifications"
                        notificationChannel.enableLights(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        notificationChannel.enableVibration(true)
                        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    // The content text is the billAlert string, a space, and then info. For
                    // example, an info of "T4" is shown after the string with one space between.
                    var notificationBuilder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(-0x1)
                        .setSmallIcon(R.drawable.repos_notification)
                        .setColor(0x335c87ba)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.billAlert) +" " + info )
                        .setContentIntent(pendingIntent)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION)
                        .setWhen(System.currentTimeMillis())
                    // Fixed id 1 replaces any earlier kitchen notification, whatever its action.
                    notificationManager.notify(notificationId, notificationBuilder.build())
                }
                else
                {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("Message", "Notification_TableOrder")
                    // Bill_Alert outside the kitchen flavour gets its own channel "110". Its
                    // settings are independent of channel "101".
                    var channelId = "110"
                    var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        var importance = NotificationManager.IMPORTANCE_MAX
                        var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                        notificationChannel.description = "Repos Notifications"
                        notificationChannel.enableLights(true)
                        notificationChannel.vibrationPattern = longArrayOf(0, 1000, 0, 0)
                        notificationChannel.enableVibration(true)
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    // Only the default sound flag is set, with no explicit sound URI. Vibration
                    // and lights come from channel "110" on O and later.
                    var notificationBuilder = NotificationCompat.Builder(context, channelId)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.drawable.repos_notification)
                        .setColor(0x335c87ba)
                        .setColor(0x335c87ba)
                        .setContentTitle(context.getString(R.string.onlinetableorder))
                        .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.billAlert) +" " + info )
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                    notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000), notificationBuilder.build())
                }
            }
            "Table_Order" ->
            {

                // Table_Order has no flavour split. It always uses the repos icons, channel "101"
                // and a random id.
                val intent = Intent(context, LoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("Message", "Notification_TableOrder")
                var channelId = "101"
                var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    var importance = NotificationManager.IMPORTANCE_MAX
                    var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                    notificationChannel.description = "Repos Notifications"
                    notificationChannel.enableLights(true)
                    notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                    notificationChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                // Without a sound set on the channel or builder, the alert relies on DEFAULT_SOUND
                // and on whatever sound channel "101" already has.
                var notificationBuilder = NotificationCompat.Builder(context, channelId)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.repos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(context.getString(R.string.onlinetableorder))
                    .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.newOnlineTableOrder))
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                // As in the other non-fixed branches, this id is in 0..999 and may replace an
                // existing notification that has the same id.
                notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000), notificationBuilder.build())
            }

            "Online_Cash_Order" ->
                {
                    var intent: Intent

                    // The same flavour split as Online_Order, with its own title, text and
                    // "Message" value.
                    if(Constants.FlavorType.REPOS_PLAY_STORE.getDescription().contentEquals("kitchen") || Constants.FlavorType.REPOS.getDescription().contentEquals("kitchen"))
                    {
                        intent = Intent(context, LoginActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.putExtra("Message", "Notification_OnlineCashOrder")
                        val channelId = "101"
                        val notificationId = 1
                        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            val importance = NotificationManager.IMPORTANCE_MAX
                            val notificationChannel = NotificationChannel(channelId, "Notification", importance)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            notificationChannel.description = "Repos Notifications"
                            notificationChannel.enableLights(true)
                            notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                            notificationChannel.enableVibration(true)
                            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,audioAttributes)
                            notificationManager.createNotificationChannel(notificationChannel)
                        }
                        val notificationBuilder = NotificationCompat.Builder(context, channelId)
                            .setDefaults(-0x1)
                            .setSmallIcon(R.drawable.repos_notification)
                            .setColor(0x335c87ba)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final))
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI,AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                        notificationManager.notify(notificationId, notificationBuilder.build())
                    }
                    else
                    {
                        intent = Intent(context, LoginActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.putExtra("Message", "Notification_OnlineCashOrder")
                        var channelId = "101"
                        var pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                        var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            var importance = NotificationManager.IMPORTANCE_MAX
                            var notificationChannel = NotificationChannel(channelId, "Notification", importance)
                            val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                            notificationChannel.description = "Repos Notifications"
                            notificationChannel.enableLights(true)
                            notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                            notificationChannel.enableVibration(true)
                            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,audioAttributes)
                            notificationManager.createNotificationChannel(notificationChannel)
                        }
                        var notificationBuilder = NotificationCompat.Builder(context, channelId)
                            .setDefaults(-0x1)
                            .setSmallIcon(R.drawable.marketpos_notification)
                            .setColor(0x335c87ba)
                            .setContentTitle(context.getString(R.string.onlinecashorder))
                            .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.marketpos_logo))
                            .setAutoCancel(true)
                            .setContentText(context.getString(R.string.newonlinecashorder))
                            .setContentIntent(pendingIntent)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI,AudioManager.STREAM_NOTIFICATION)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MAX)
                        notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000), notificationBuilder.build())
                    }
                }

            "CloudOp" ->
            {

                // CloudOp posts the same title and text as Table_Order. Only the "Message" extra
                // differs.
                val intent = Intent(context, LoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("Message" , "Notification_CloudOp")
                var channelId = "101"
                var pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT)
                var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    var importance = NotificationManager.IMPORTANCE_MAX
                    var notificationChannel = NotificationChannel(channelId,"Notification",importance)
                    notificationChannel.description = "Repos Notifications"
                    notificationChannel.enableLights(true)
                    notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                    notificationChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                var notificationBuilder = NotificationCompat.Builder(context,channelId)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.repos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(context.getString(R.string.onlinetableorder))
                    .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(),R.drawable.repos_logo_final))
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.newOnlineTableOrder))
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000),notificationBuilder.build())
            }

            else ->
            {
                // The fallback shows the waiterAlert string with info appended. It sends the same
                // "Message" value as Table_Order.
                val intent = Intent(context, LoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("Message" , "Notification_TableOrder")
                var channelId = "101"
                var pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT)
                var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    var importance = NotificationManager.IMPORTANCE_MAX
                    var notificationChannel = NotificationChannel(channelId,"Notification",importance)
                    notificationChannel.description = "Repos Notifications"
                    notificationChannel.enableLights(true)
                    notificationChannel.vibrationPattern = longArrayOf(0,1000,0,0)
                    notificationChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                var notificationBuilder = NotificationCompat.Builder(context,channelId)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.repos_notification)
                    .setColor(0x335c87ba)
                    .setContentTitle(context.getString(R.string.onlinetableorder))
                    .setLargeIcon(BitmapFactory.decodeResource(LoginActivity.getStringResources(),R.drawable.repos_logo_final))
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.waiterAlert)+" " + info)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1000),notificationBuilder.build())
            }
        }
    }

}
