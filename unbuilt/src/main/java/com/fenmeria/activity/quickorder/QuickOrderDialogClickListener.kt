package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposkitchen.R
import io.grpc.okhttp.OkHttpFrameLogger

/**
 * Dispatches dialog clicks by classId: 0 ends the order and leaves, 1 completes it as lending, 2
 * opens discount, 3 stacks the order, 4 toggles the guest number, 5 prints to cash, and any other
 * value prints to kitchen.
 */
class QuickOrderDialogClickListener : View.OnClickListener {
    private var classId = 0
    lateinit var fragmentHolder: OkHttpFrameLogger
    lateinit var dialog: AlertDialog

    /**
     * Both constructors set every field, so the lateinit properties are always initialized before
     * onClick.
     */
    constructor(dialog: AlertDialog, fragmentHolder: OkHttpFrameLogger, classId: Int) {
        this.classId = classId
        this.dialog = dialog
        this.fragmentHolder = fragmentHolder
    }

    constructor(fragmentHolder: OkHttpFrameLogger, dialog: AlertDialog, classId: Int)  {
        this.classId = classId
        this.fragmentHolder = fragmentHolder
        this.dialog = dialog
    }


    override fun onClick(view: View?) {
        if (classId == 0) {
            dialog.dismiss()
            // fragmentHolder.logger must hold a QuickOrderFragment, or this cast throws
            // ClassCastException.
            val quickOrderFragment = fragmentHolder.logger as QuickOrderFragment
            QuickOrderFragment.logger.method("onSuccessClearOrder", "Siparis Verildi.")
            quickOrderFragment.cleanCustomerInfos()
            quickOrderFragment.cleanOrder()
            // order_action_type is read after the clean calls, so if they reset it, no navigation
            // below runs.
            if (quickOrderFragment.order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.getCode()
                || quickOrderFragment.order_action_type == Constants.OrderActionType.TABLE_UPDATE.getCode()
                || quickOrderFragment.order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.getCode()) {
                quickOrderFragment.manageActionBar(2131231856,
                    LoginActivity.getStringResources().getString(R.string.tableOrderInfo))
                val transaction = quickOrderFragment.requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.frame_container, TableOrdersFragment(), null)
                transaction.commit()
            }
            if (quickOrderFragment.order_action_type == Constants.OrderActionType.UPDATE.getCode()) {
                quickOrderFragment.manageActionBar(-1, LoginActivity.getStringResources().getString(R.string.Orders))
                val transaction = quickOrderFragment.requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.frame_container, ActiveOrdersFragment(), null)
                transaction.commit()
            }
            if (quickOrderFragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.getCode()) {
                quickOrderFragment.manageActionBar(-1, LoginActivity.getStringResources().getString(R.string.onlineorder))
                val transaction = quickOrderFragment.requireActivity().supportFragmentManager.beginTransaction()
                transaction.replace(R.id.frame_container, OnlineOrdersFragment(), null)
                transaction.commit()
            }
        } else if (classId == 1) {
            dialog.dismiss()
            // Set before performClick because performClick runs the complete-order listener
            // synchronously, and that listener sees this flag.
            AppData.isLendingOrder = true
            (fragmentHolder.logger as QuickOrderFragment).btnCompleteOrder.performClick()
        } else if (classId == 2) {
            dialog.dismiss()
            val quickOrderFragment = fragmentHolder.logger as QuickOrderFragment
            quickOrderFragment.btnDiscount.performClick()
            quickOrderFragment.llDiscountLine.visibility = View.VISIBLE
            quickOrderFragment.createTabletPaymentScreenTop()
        } else if (classId == 3) {
            dialog.dismiss()
            val quickOrderFragment = fragmentHolder.logger as QuickOrderFragment
            quickOrderFragment.quickOrderPresenter.addOrdertoStack(quickOrderFragment.getOrderData())
            val params = Bundle()
            params.putBoolean("state", true)
            FirebaseAnalytics.getInstance(quickOrderFragment.requireContext()).logEvent("quickSale_AddOrdertoStack", params)
        } else if (classId == 4) {
            val quickOrderFragment = fragmentHolder.logger as QuickOrderFragment
            // Only INVISIBLE becomes VISIBLE; VISIBLE or GONE both become INVISIBLE.
            if (quickOrderFragment.llGuestNumber.visibility == View.INVISIBLE) {
                quickOrderFragment.llGuestNumber.visibility = View.VISIBLE
            } else {
                quickOrderFragment.llGuestNumber.visibility = View.INVISIBLE
            }
            // Rebuilt after the visibility change so the top of the payment screen reflects it.
            quickOrderFragment.createTabletPaymentScreenTop()
            dialog.dismiss()
        }else if (classId == 5) {
            val type = Constants.PrinterType.CASH.getCode()
            val quickOrderFragment = fragmentHolder.logger as QuickOrderFragment
            quickOrderFragment.log.info("QuickOrderFragment-> onSuccessShowOptionsDialogPrint")
            quickOrderFragment.printManual(type)
            dialog.dismiss()
        } else {
            val type = Constants.PrinterType.KITCHEN.getCode()
            val quickOrderFragment = fragmentHolder.logger as QuickOrderFragment
            quickOrderFragment.log.info("QuickOrderFragment-> onSuccessShowOptionsDialogPrint")
            quickOrderFragment.printManual(type)
            dialog.dismiss()
        }
    }

}
