/*
 * Handles taps in dialogs of the online orders screen, with classId choosing the action for the
 * clicked view. Id 0 dismisses the current dialog and loads the selected order's pocket order
 * through the fragment's pocketOrderService. When that order has address history, it opens a
 * second dialog listing twelve reject reasons. Ids 1, 2, 3 and every other value each own one sort
 * column in the shared AppData.sortingType. A tap on the column already in use flips its
 * direction, and a tap on any other column starts it ascending; sort taps then notify the
 * fragment's adapter and close the dialog.
 */
package com.fenmeria.activity.onlineorders

import android.app.AlertDialog
import android.view.View
import android.widget.Toast

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.QuickOrderInteractorDialogClickListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.ReposException
import com.reposkitchen.R

import java.util.ArrayList
import java.util.HashMap

/**
 * The fragment supplies the selected order, the pocket order service, the adapter and the context,
 * and dialog is the one this listener closes. classId is fixed at construction, so one listener
 * class covers several actions.
 */
class OnlineOrdersFragmentClickListener(private val fragment: OnlineOrdersFragment, private val dialog: AlertDialog, private val classId: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                // The dialog is dismissed before the lookup, so it closes whatever the lookup
                // yields, even when it throws.
                dialog.dismiss()
                var pocketOrder: PocketOrder? = null
                try {
                    //GET PREV ADDRESS INFO
                    pocketOrder = fragment.pocketOrderService.getPocketOrderFromOrderId(fragment.orderSelected.id)
                } catch (e: ReposException) {
                    // If the lookup fails, pocketOrder stays null and the error is shown to the user.
                    e.printStackTrace()
                    // When the exception has no message, its toString text is shown instead, so
                    // the toast never gets a null string.
                    Toast.makeText(fragment.requireContext(), e.message ?: e.toString(), Toast.LENGTH_LONG).show()
                }

                // The reject dialog needs both a found order and non-null address history. If
                // either is missing, the tap ends here with only the first dialog closed.
                if (pocketOrder != null) {
                    if (pocketOrder.customerAddressHistory != null) {
                        val prevAddress = pocketOrder.customerAddressHistory
                        // Built on the fragment's context with AlertDialogTheme. The title and
                        // reason strings come from LoginActivity's shared resources rather than
                        // the fragment's own.
                        val rejectReasonBuilder = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                        rejectReasonBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.YSRejectReason))
                        // Display order of the reasons runs from YSRejectReason1 at position 0 to
                        // YSRejectReason12 at position 11.
                        val rejectReasons = ArrayList<String>()
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason1))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason2))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason3))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason4))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason5))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason6))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason7))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason8))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason9))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason10))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason11))
                        rejectReasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason12))
                        // Keys 0 to 11 hold the same strings at the same positions as
                        // rejectReasons, so an index picked from the list maps to its text. For
                        // example, tapping the third row gives index 2, which maps to
                        // YSRejectReason3. Adding or reordering a reason means changing both
                        // collections in step.
                        val rejectReasonMap = HashMap<Int, String>()
                        rejectReasonMap[0] = LoginActivity.getStringResources().getString(R.string.YSRejectReason1)
                        rejectReasonMap[1] = LoginActivity.getStringResources().getString(R.string.YSRejectReason2)
                        rejectReasonMap[2] = LoginActivity.getStringResources().getString(R.string.YSRejectReason3)
                        rejectReasonMap[3] = LoginActivity.getStringResources().getString(R.string.YSRejectReason4)
                        rejectReasonMap[4] = LoginActivity.getStringResources().getString(R.string.YSRejectReason5)
                        rejectReasonMap[5] = LoginActivity.getStringResources().getString(R.string.YSRejectReason6)
                        rejectReasonMap[6] = LoginActivity.getStringResources().getString(R.string.YSRejectReason7)
                        rejectReasonMap[7] = LoginActivity.getStringResources().getString(R.string.YSRejectReason8)
                        rejectReasonMap[8] = LoginActivity.getStringResources().getString(R.string.YSRejectReason9)
                        rejectReasonMap[9] = LoginActivity.getStringResources().getString(R.string.YSRejectReason10)
                        rejectReasonMap[10] = LoginActivity.getStringResources().getString(R.string.YSRejectReason11)
                        rejectReasonMap[11] = LoginActivity.getStringResources().getString(R.string.YSRejectReason12)
                        // Item clicks go to QuickOrderInteractorDialogClickListener with id 2, the
                        // index-to-text map and the address history taken from the pocket order.
                        rejectReasonBuilder.setItems(rejectReasons.toTypedArray(), QuickOrderInteractorDialogClickListener(fragment, 2, rejectReasonMap, prevAddress))
                        rejectReasonBuilder.create().show()
                    }
                }
            }
            1 -> {
                // Toggle rule: TIME_INC becomes TIME_DEC and TIME_DEC becomes TIME_INC. Any other
                // value, such as AMOUNT_DEC, becomes TIME_INC, so switching columns always starts
                // ascending.
                if (AppData.sortingType == Constants.SortingType.TIME_INC.code) {
                    AppData.sortingType = Constants.SortingType.TIME_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.TIME_DEC.code) {
                    AppData.sortingType = Constants.SortingType.TIME_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.TIME_INC.code
                }
                // The new sort type is written before the adapter is notified, so the rebind of
                // every row happens after the change.
                fragment.adapter.notifyDataSetChanged()
                dialog.dismiss()
            }
            2 -> {
                // Same toggle rule, applied to the order state column.
                if (AppData.sortingType == Constants.SortingType.ORDERSTATE_INC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERSTATE_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.ORDERSTATE_DEC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERSTATE_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.ORDERSTATE_INC.code
                }
                fragment.adapter.notifyDataSetChanged()
                dialog.dismiss()
            }
            3 -> {
                // Same toggle rule, applied to the amount column.
                if (AppData.sortingType == Constants.SortingType.AMOUNT_INC.code) {
                    AppData.sortingType = Constants.SortingType.AMOUNT_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.AMOUNT_DEC.code) {
                    AppData.sortingType = Constants.SortingType.AMOUNT_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.AMOUNT_INC.code
                }
                fragment.adapter.notifyDataSetChanged()
                dialog.dismiss()
            }
            else -> {
                // This branch catches every classId outside 0 to 3, including negatives, and sorts
                // by order number with the same toggle rule.
                if (AppData.sortingType == Constants.SortingType.ORDERNO_INC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERNO_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.ORDERNO_DEC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERNO_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.ORDERNO_INC.code
                }
                fragment.adapter.notifyDataSetChanged()
                dialog.dismiss()
            }
        }
    }
}
