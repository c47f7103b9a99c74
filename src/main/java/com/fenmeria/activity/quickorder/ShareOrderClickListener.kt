/*
 * Shares an order as plain text. The click closes the dialog, asks QuickOrderInteractor for the
 * order's text by orderId and opens the system share chooser. Any failure shows a toast and is
 * passed to sendCommonException.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.reposkitchen.R

class ShareOrderClickListener(private val interactor: QuickOrderInteractor, private val activity: FragmentActivity, private val dialog: AlertDialog, private val orderId: Long) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Dismissing is skipped while the activity is finishing, yet the share is still attempted.
        if (!activity.isFinishing) {
            dialog.dismiss()
        }
        // The try covers building the text as well as starting the chooser, so an exception from
        // getShareOrderData or startActivity ends in the same toast and report.
        try {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.shareorderDetail))
            sendIntent.putExtra(Intent.EXTRA_TEXT, interactor.getShareOrderData(orderId))
            activity.startActivity(Intent.createChooser(sendIntent,
                    LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
        } catch (err: Exception) {
            Toast.makeText(activity,
                    LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError),
                    Toast.LENGTH_SHORT).show()
            interactor.sendCommonException(err)
        }
    }
}
