package com.fenmeria.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import com.fenmeria.activity.customermanagement.CustomerDetailActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Caller ID ("switch_caller_id" in the cashier settings): while it runs, a ringing shop phone
 * pops up a notification with the caller's customer record, or the bare number for an unknown
 * caller. Tapping it opens the customer screen for that number.
 */
class CallPopupService : Service() {
    private val log: Logger = LoggerFactory.getLogger(CallPopupService::class.java)
    private lateinit var customerService: CustomerService

    private val callReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!AppData.callReceiverState) return
            val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
            @Suppress("DEPRECATION")
            val number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
            if (state == TelephonyManager.EXTRA_STATE_RINGING && !number.isNullOrEmpty()) {
                showCaller(number)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        customerService = AppData.mainApplication.component.customerService
        registerReceiver(callReceiver, IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    /** Customers are matched on the last ten digits, so a country prefix makes no difference. */
    fun findCustomer(number: String): Customer? {
        val digits = number.filter { it.isDigit() }.takeLast(10)
        if (digits.isEmpty()) return null
        return customerService.customerListInfo.firstOrNull {
            (it.phone ?: "").filter { c -> c.isDigit() }.endsWith(digits)
        }
    }

    private fun showCaller(number: String) {
        val customer = try {
            findCustomer(number)
        } catch (e: Throwable) {
            log.error("CallPopupService -> findCustomer error -> $e")
            null
        }
        val intent = Intent(this, CustomerDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("phone", number)
        if (customer != null) intent.putExtra("customerId", customer.id)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.whitecaller)
            .setContentTitle(customer?.name ?: number)
            .setContentText(if (customer != null) number else getString(R.string.addNewCustomerText))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    override fun onDestroy() {
        unregisterReceiver(callReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val CHANNEL_ID = "caller_id"
        private const val NOTIFICATION_ID = 7
    }
}
