package com.fenmeria.activity.quickorder

import android.content.DialogInterface
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.general.HelpActivity

/**
 * "Help page" of the no-permission dialog: the dialog closes and the help screen opens.
 */
class QuickOrderHelpPageListener(private val classId: Int, private val activity: FragmentActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        activity.startActivity(Intent(activity, HelpActivity::class.java))
    }
}
