package com.fenmeria.activity

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.fenmeria.util.GuiUtil

/** Toasts and alerts of a string resource. */
object LoginActivityExternalSyntheticOutline1 {
    @JvmStatic
    fun m(resId: Int, duration: Int, context: Context?) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    @JvmStatic
    fun m(resId: Int, activity: Activity, duration: Int) {
        Toast.makeText(activity, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    @JvmStatic
    fun m(resId: Int, activity: Activity) {
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resId))
    }
}
