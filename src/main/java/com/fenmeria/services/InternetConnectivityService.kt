package com.fenmeria.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The internet connectivity watcher service; the host screens stop it when it is running as they
 * close. It offers no binding.
 */
class InternetConnectivityService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null
}
