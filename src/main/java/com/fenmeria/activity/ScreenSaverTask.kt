package com.fenmeria.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import com.fenmeria.activity.general.CashRegisterScreenSaver
import com.fenmeria.model.AppData

import java.util.TimerTask

/**
 * Cashier screen-saver check, run every 5 s: while "screen_saver" is on, the saver opens once the
 * last input is older than "editText_time" (300000 ms by default) and this screen has focus.
 */
class ScreenSaverTask(val activity: CashierUserActivity, val settings: SharedPreferences) : TimerTask() {
    override fun run() {
        Handler(Looper.getMainLooper()).post {
            if (!settings.getBoolean("screen_saver", true)) {
                cancel()
            } else if (System.currentTimeMillis() - AppData.lastClickTime > settings.getLong("editText_time", 300000)
                && CashRegisterScreenSaver.isFocused
            ) {
                CashierUserActivity.timer?.cancel()
                CashierUserActivity.timer?.purge()
                // Cleared before the saver starts, so the next onResume creates a fresh timer.
                CashierUserActivity.timer = null
                activity.startActivity(Intent(activity, CashRegisterScreenSaver::class.java))
            }
        }
    }
}
