package com.fenmeria.services

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import com.instacart.library.truetime.TrueTime
import com.fenmeria.activity.AppReceiver
import com.fenmeria.model.AppData
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Date

/**
 * Watches the direct-sale licence: while it runs, every minute tick and every change of the
 * clock or time zone goes to AppReceiver (classId 7), which checks debt, the purchase prompt and
 * the licence and online-order expiry dates against the trusted time.
 */
class PaymentExpireService : Service() {

    lateinit var settingsService: SettingsService
    lateinit var paymentService: PaymentService
    private var timeReceiver: AppReceiver? = null

    override fun onCreate() {
        super.onCreate()
        settingsService = AppData.mainApplication.component.settingsService!!
        paymentService = AppData.mainApplication.component.paymentService!!
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        timeReceiver = AppReceiver(this, 7)
        registerReceiver(timeReceiver, filter)
        log.info("PaymentExpireService -> onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onDestroy() {
        timeReceiver?.let { unregisterReceiver(it) }
        timeReceiver = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(PaymentExpireService::class.java)

        /** The network-synchronised time once TrueTime has it, the device clock before that. */
        @JvmStatic
        fun getTrueTime(): Date {
            return if (TrueTime.isInitialized()) TrueTime.now() else Date()
        }
    }
}
