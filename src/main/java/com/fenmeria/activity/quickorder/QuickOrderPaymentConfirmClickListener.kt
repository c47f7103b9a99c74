/*
 * Handles the confirm button of a quick-order payment dialog. It closes the dialog, checks that no
 * amount is left to pay, and then either hands the order to QuickOrderInteractor or shows the
 * Error9 alert. classId decides which remaining-amount field is checked and which interactor call
 * follows.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.fenmeria.util.GuiUtil
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.reposkitchen.R


class QuickOrderPaymentConfirmClickListener(
    private val interactor: QuickOrderInteractor,
    private val dialog: AlertDialog,
    private val orderData: OrderData,
    private val logger: OperationImpl,
    private val activity: FragmentActivity,
    private val position: Int,
    private val classId: Int
) : View.OnClickListener {
    /**
     * Every branch dismisses the dialog first, so the alert or the interactor call only runs after
     * the dialog is gone.
     */
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                dialog.dismiss()
                // Partial payment goes ahead only when remainingAmountPartial is zero or negative.
                // For example, 12.5 still left shows the Error9 alert instead.
                if (orderData.remainingAmountPartial <= 0.0) {
                    interactor.doPartialPayment(logger, orderData, activity, position)
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Error9))
                }
            }
            1 -> {
                dialog.dismiss()
                if (orderData.remainingAmoount <= 0.0) {
                    // If action matches neither UPDATE nor QUICK_ORDER, nothing happens beyond
                    // closing the dialog.
                    if (orderData.action == Constants.OrderActionType.UPDATE.code) {
                        interactor.updateOrder(logger, orderData, activity, position)
                    } else if (orderData.action == Constants.OrderActionType.QUICK_ORDER.code) {
                        interactor.insertOrder(logger, orderData, activity, position)
                    }
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Error9))
                }
            }
            else -> {
                // Any classId other than 0 or 1 takes exactly the same path as 1.
                dialog.dismiss()
                if (orderData.remainingAmoount <= 0.0) {
                    if (orderData.action == Constants.OrderActionType.UPDATE.code) {
                        interactor.updateOrder(logger, orderData, activity, position)
                    } else if (orderData.action == Constants.OrderActionType.QUICK_ORDER.code) {
                        interactor.insertOrder(logger, orderData, activity, position)
                    }
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Error9))
                }
            }
        }
    }
}
