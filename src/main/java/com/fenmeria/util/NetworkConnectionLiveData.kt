package com.fenmeria.util

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import com.fenmeria.activity.AppReceiver

/**
 * Holds whether the device has a connected network. While observed, it listens for connectivity
 * broadcasts (AppReceiver, id 8, posts the new state).
 */
class NetworkConnectionLiveData() : MutableLiveData<Boolean>() {
    private var context: Context? = null
    lateinit var connectivityManager: ConnectivityManager
    private val receiver = AppReceiver(this, 8)

    constructor(context: Context) : this() {
        this.context = context
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    override fun onActive() {
        super.onActive()
        val networkInfo = connectivityManager.activeNetworkInfo
        postValue(networkInfo != null && networkInfo.isConnected)
        @Suppress("DEPRECATION")
        context?.registerReceiver(receiver, android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        super.onInactive()
        context?.unregisterReceiver(receiver)
    }
}
