/*
 * Handles a pick from one of two list dialogs on the quick-order screen. map turns the tapped
 * index into the listed object, and logger.mOperationState must be the QuickOrderFragment. With
 * classId 0, the picked Order is taken off AppData.orderStack, the fragment's three package tiles
 * are restyled, AppData.orderType is set from the order's type, and the cart is rebuilt from that
 * order. Any other classId treats the pick as a courier User and records it on the fragment and in
 * AppData. Both paths write shared state in AppData as well as on the fragment.
 */
package com.fenmeria.activity.quickorder

import android.content.DialogInterface

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.fenmeria.activity.LoginActivity
import android.widget.Toast
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout


import java.util.HashMap

import com.fenmeria.cloud.dagger.MainApplication

class QuickOrderStackOrCourierPickerListener(private val map: HashMap<Int, *>, private val logger: OperationImpl, private val classId: Int) : DialogInterface.OnClickListener {
    /**
     * which is used directly as a key of map, so map must be keyed by the dialog's item positions.
     * A missing key or a value of another type makes the cast throw.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (classId) {
            0 -> {
                dialog!!.dismiss()
                val order = map[which] as Order
                val instance = AppData.orderStack
                // Removal comes before setstackMenu, so that call sees the stack without this
                // order.
                instance.remove(order)
                val regular = logger.mOperationState as QuickOrderFragment
                regular.setstackMenu()
                // The toast is shown before any restyling, so it appears even if the styling below
                // fails.
                Toast.makeText(regular.context, LoginActivity.getStringResources().getString(R.string.ordergetfromStack), Toast.LENGTH_SHORT).show()
                // Only the tile styling and the order-type choice sit inside this try. A failure
                // there is printed, and the panel and cart steps below still run.
                try {
                    // Order type mapping: 1 gives POCKET_ORDER, 0 gives REST_POCKET_ORDER, 4 or 10
                    // give ONLINE_ORDER, and any other value, such as 7, gives REST_ORDER.
                    if (order.orderType == 1) {
                        // Only type 1 clears the previous order type first, enables pocket
                        // ordering, and later opens the pocket order screen and resets the
                        // customer info panel.
                        regular.cleanOrderType()
                        AppData.isPocketOrderEnable = true
                        regular.paket1.background = ContextCompat.getDrawable(regular.requireContext(), 2131231691)
                        regular.paket2.background = ContextCompat.getDrawable(regular.requireContext(), 2131231720)
                        // The llpaket frames are restyled only in landscape. In each branch
                        // exactly one of the three gets border_blue_checkbox_big and the other two
                        // get the flu variant.
                        if (QuickOrderFragment.isOrientationLandscape()) {
                            regular.llpaket1.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                            regular.llpaket2.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_big)
                            regular.llpaket3.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                        }
                        // This test compares a fixed literal with three flavor descriptions, so
                        // the choice of paket3 drawable depends only on those descriptions, not on
                        // the order.
                        if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.WAITER.description) {
                            regular.paket3.background = ContextCompat.getDrawable(regular.requireContext(), 2131231767)
                        } else {
                            // The non-matching flavor path loads paket3 through ResourcesCompat
                            // with the application theme rather than the fragment's context.
                            regular.paket3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231691, MainApplication.appContext.theme)
                        }
                        AppData.orderType = Constants.OrderType.POCKET_ORDER.code
                        regular.openPocketOrderScreen()
                        regular.setUpdatedCustomer()
                        // The tag is set before HideOrInitiateCustomerInfo runs, so that call sees
                        // Closed.
                        regular.llCustomerInfoGone.tag = "Closed"
                        regular.HideOrInitiateCustomerInfo()
                    } else if (order.orderType == 0) {
                        regular.paket1.background = ContextCompat.getDrawable(regular.requireContext(), 2131231690)
                        if (QuickOrderFragment.isOrientationLandscape()) {
                            regular.llpaket1.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_big)
                            regular.llpaket2.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                            regular.llpaket3.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                        }
                        regular.paket2.background = ContextCompat.getDrawable(regular.requireContext(), 2131231721)
                        if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.WAITER.description) {
                            regular.paket3.background = ContextCompat.getDrawable(regular.requireContext(), 2131231767)
                        } else {
                            regular.paket3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231691, MainApplication.appContext.theme)
                        }
                        AppData.orderType = Constants.OrderType.REST_POCKET_ORDER.code
                    } else if (order.orderType != 4 && order.orderType != 10) {
                        regular.paket1.background = ContextCompat.getDrawable(regular.requireContext(), 2131231691)
                        regular.paket2.background = ContextCompat.getDrawable(regular.requireContext(), 2131231721)
                        if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.WAITER.description) {
                            // In this branch the landscape frames are set inside both flavor
                            // cases, with the same drawables in each.
                            regular.paket3.background = ContextCompat.getDrawable(regular.requireContext(), 2131231766)
                            if (QuickOrderFragment.isOrientationLandscape()) {
                                regular.llpaket1.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                                regular.llpaket2.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                                regular.llpaket3.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_big)
                            }
                        } else {
                            regular.paket3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231690, MainApplication.appContext.theme)
                            if (QuickOrderFragment.isOrientationLandscape()) {
                                regular.llpaket1.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                                regular.llpaket2.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                                regular.llpaket3.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_big)
                            }
                        }
                        AppData.orderType = Constants.OrderType.REST_ORDER.code
                    } else {
                        regular.paket1.background = ContextCompat.getDrawable(regular.requireContext(), 2131231691)
                        regular.paket2.background = ContextCompat.getDrawable(regular.requireContext(), 2131231720)
                        if (QuickOrderFragment.isOrientationLandscape()) {
                            regular.llpaket1.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                            regular.llpaket2.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_big)
                            regular.llpaket3.background = ContextCompat.getDrawable(regular.requireContext(), R.drawable.border_blue_checkbox_flu_big)
                        }
                        if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.WAITER.description) {
                            regular.paket3.background = ContextCompat.getDrawable(regular.requireContext(), 2131231767)
                        } else {
                            regular.paket3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231691, MainApplication.appContext.theme)
                        }
                        AppData.orderType = Constants.OrderType.ONLINE_ORDER.code
                    }
                } catch (err: Throwable) {
                    err.printStackTrace()
                }
                // In portrait the sliding panel is expanded; in landscape it is left as it is.
                if (!QuickOrderFragment.isOrientationLandscape()) {
                    regular.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
                }
                // The shared cart list is cleared before the rebuild, so the restored order's
                // items replace, rather than add to, whatever was already in the cart.
                AppData.ORDER_CART_ITEM_LIST.clear()
                regular.quickOrderPresenter.createOrderCartItemListFromOrder(order)
            }
            else -> {
                // Courier pick: the chosen User is kept on the fragment, its id goes to
                // AppData.courierid, and its username is shown in txtKurye.
                dialog!!.dismiss()
                val kurye = map[which] as User
                val fShowKuryeNo = logger.mOperationState as QuickOrderFragment
                fShowKuryeNo.kurye = kurye
                AppData.courierid = kurye.id
                fShowKuryeNo.txtKurye.text = kurye.username
            }
        }
    }
}
