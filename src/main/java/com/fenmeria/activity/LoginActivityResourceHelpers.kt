package com.fenmeria.activity

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.fenmeria.util.GuiUtil

import org.slf4j.Logger

/** Small shared pieces: toasts and alerts of a string resource, string building, logging. */
object LoginActivityResourceHelpers {
    @JvmStatic
    fun showToast(resId: Int, activity: Activity, duration: Int) {
        Toast.makeText(activity, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    @JvmStatic
    fun showAlert(resId: Int, activity: Activity) {
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resId))
    }

    @JvmStatic
    fun showToast(resId: Int, duration: Int, context: Context?) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    /** Appends [prefix] and then the resource text. */
    @JvmStatic
    fun appendStringResource(sb: StringBuilder, prefix: String, resId: Int) {
        sb.append(prefix)
        sb.append(LoginActivity.getStringResources().getString(resId))
    }

    @JvmStatic
    fun logFailure(message: String, e: Throwable?, log: Logger) {
        log.error(message + e)
    }
}
