package com.fenmeria.util

import androidx.core.app.NotificationCompat

/** The small icon and accent colour every order notification gets. */
object NotificationStyle {
    @JvmStatic
    fun applyColor(builder: NotificationCompat.Builder, color: Int): NotificationCompat.Builder {
        return builder.setSmallIcon(getSmallIconForNotification()).setColor(color)
    }
}
