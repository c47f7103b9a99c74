package com.fenmeria.activity.login

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup

object LoginInteractorHelper {
    /** Inflates a dialog layout and sets it as the builder's view. */
    @JvmStatic
    fun inflateDialog(activity: Activity, layoutId: Int, root: ViewGroup?, builder: AlertDialog.Builder): View {
        val view = activity.layoutInflater.inflate(layoutId, root)
        builder.setView(view)
        return view
    }
}
