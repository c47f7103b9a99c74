/*
 * Confirms a payment dialog. Both classId branches run the same steps: the dialog is dismissed
 * first, and then the payment is set only when nothing is left to pay; otherwise an error alert is
 * shown.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

internal class TableOrdersInteractorClickListener(
    private val interactor: TableOrdersInteractor, private val dialog: AlertDialog, private val data: OrderData,
    private val listener: TableOrdersInteractor.OnProcessFinishedListener, private val activity: FragmentActivity,
    private val classId: Int
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                dialog.dismiss()
                // A remaining amount of 0.0 or less counts as fully paid. For example, 0.0
                // proceeds to setPayment, while 0.01 shows Error9 after the dialog is already
                // closed.
                if (data.remainingAmoount <= 0.0) interactor.setPayment(listener, data)
                else GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Error9))
            }
            else -> {
                dialog.dismiss()
                if (data.remainingAmoount <= 0.0) interactor.setPayment(listener, data)
                else GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Error9))
            }
        }
    }
}
