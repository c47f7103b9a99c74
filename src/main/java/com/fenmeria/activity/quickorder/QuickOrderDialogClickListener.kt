/*
 * Routes taps from the quick-order option dialogs, and from several list dialogs, to the fragment,
 * interactor or presenter that must act on them. The View path reads the QuickOrderFragment from
 * fragmentHolder.mOperationState and dismisses the held AlertDialog. The DialogInterface path
 * instead casts target, firstValue and secondValue for its classId and uses the tapped index as a
 * map key. Payment-type choices write into shared AppData fields and into SettingsService under
 * DEFAULT_PAYMENT_TYPE and isPaymentTypeLending, then show the type name in the ticket payment
 * labels. An instance must come from the constructor that matches the callback it will serve,
 * because each path reads fields the other path leaves unset.
 */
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
import android.content.DialogInterface
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.customermanagement.CustomerManagementListAdapter
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableModel
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.util.RejectReasonConfirmListener
import org.slf4j.Logger

/**
 * Dispatches dialog clicks by classId: 0 ends the order and leaves, 1 completes it as lending, 2
 * opens discount, 3 stacks the order, 4 toggles the guest number, 5 prints to cash, and any other
 * value prints to kitchen.
 *
 * As a dialog item listener (the four-argument constructor) classId picks the cases of
 * onClick(DialogInterface, Int) instead.
 * One listener shared by several dialogs. classId decides what target, firstValue and secondValue
 * must be, and a mismatch fails with ClassCastException at the cast.
 */
class QuickOrderDialogClickListener(target: Any?, classId: Int, firstValue: Any?, secondValue: Any?) : View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Set only through the primary constructor; both secondary constructors pass null here and for
     * both values, so their instances carry no data for onClick(DialogInterface, Int).
     */
    val target: Any?
    val classId: Int
    val firstValue: Any?
    val secondValue: Any?

    init {
        this.target = target
        this.classId = classId
        this.firstValue = firstValue
        this.secondValue = secondValue
    }

    /**
     * Assigned only by the secondary constructors; on an instance built with the primary
     * constructor both stay unset, and onClick(View) would throw
     * UninitializedPropertyAccessException at the first access.
     */
    lateinit var fragmentHolder: OperationImpl
    lateinit var dialog: AlertDialog

    /**
     * Both secondary constructors do the same work and differ only in the order of their
     * parameters.
     */
    constructor(dialog: AlertDialog, fragmentHolder: OperationImpl, classId: Int) : this(null, classId, null, null) {
        this.dialog = dialog
        this.fragmentHolder = fragmentHolder
    }

    constructor(fragmentHolder: OperationImpl, dialog: AlertDialog, classId: Int) : this(null, classId, null, null) {
        this.fragmentHolder = fragmentHolder
        this.dialog = dialog
    }


    /**
     * Every branch gets its fragment by casting fragmentHolder.mOperationState, so the holder must
     * be on a QuickOrderFragment when the click arrives.
     */
    override fun onClick(view: View?) {
        if (classId == 0) {
            dialog.dismiss()
            val quickOrderFragment = fragmentHolder.mOperationState as QuickOrderFragment
            QuickOrderFragment.logger.method("onSuccessClearOrder", "Siparis Verildi.")
            // Customer info and the order are cleared before any navigation, so the screen that
            // was left holds no stale order.
            quickOrderFragment.cleanCustomerInfos()
            quickOrderFragment.cleanOrder()
            // The three table action types return to TableOrdersFragment, UPDATE returns to
            // ActiveOrdersFragment and ONLINE_ORDER_UPDATE returns to OnlineOrdersFragment. Any
            // other type clears the order but stays on the quick-order screen; each replace goes
            // into frame_container without a back stack entry.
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
            // The flag is set before performClick because performClick runs the button's listener
            // at once, so completion code that reads AppData.isLendingOrder already sees true.
            AppData.isLendingOrder = true
            (fragmentHolder.mOperationState as QuickOrderFragment).btnCompleteOrder.performClick()
        } else if (classId == 2) {
            dialog.dismiss()
            val quickOrderFragment = fragmentHolder.mOperationState as QuickOrderFragment
            quickOrderFragment.btnDiscount.performClick()
            // The discount line is forced visible after the click, whatever the button's own
            // handler did to it, and the tablet payment header is then rebuilt to match.
            quickOrderFragment.llDiscountLine.visibility = View.VISIBLE
            quickOrderFragment.createTabletPaymentScreenTop()
        } else if (classId == 3) {
            dialog.dismiss()
            val quickOrderFragment = fragmentHolder.mOperationState as QuickOrderFragment
            // The current order data goes onto the presenter's stack; the analytics event that
            // follows always sends state as true.
            quickOrderFragment.quickOrderPresenter.addOrdertoStack(quickOrderFragment.getOrderData())
            val params = Bundle()
            params.putBoolean("state", true)
            FirebaseAnalytics.getInstance(quickOrderFragment.requireContext()).logEvent("quickSale_AddOrdertoStack", params)
        } else if (classId == 4) {
            val quickOrderFragment = fragmentHolder.mOperationState as QuickOrderFragment
            // Only INVISIBLE counts as hidden here, so a row that starts as GONE becomes INVISIBLE
            // and stays hidden after the first tap.
            if (quickOrderFragment.llGuestNumber.visibility == View.INVISIBLE) {
                quickOrderFragment.llGuestNumber.visibility = View.VISIBLE
            } else {
                quickOrderFragment.llGuestNumber.visibility = View.INVISIBLE
            }
            // The header is rebuilt while the dialog is still open and is dismissed only
            // afterwards.
            quickOrderFragment.createTabletPaymentScreenTop()
            dialog.dismiss()
        }else if (classId == 5) {
            // The cash branch and the fallback branch write the same log line and differ only in
            // the printer type code passed to printManual.
            val type = Constants.PrinterType.CASH.getCode()
            val quickOrderFragment = fragmentHolder.mOperationState as QuickOrderFragment
            quickOrderFragment.log.info("QuickOrderFragment-> onSuccessShowOptionsDialogPrint")
            quickOrderFragment.printManual(type)
            dialog.dismiss()
        } else {
            val type = Constants.PrinterType.KITCHEN.getCode()
            val quickOrderFragment = fragmentHolder.mOperationState as QuickOrderFragment
            quickOrderFragment.log.info("QuickOrderFragment-> onSuccessShowOptionsDialogPrint")
            quickOrderFragment.printManual(type)
            dialog.dismiss()
        }
    }

    /**
     * The dialog parameter shadows the dialog field, so dismiss in case 2 closes the dialog that
     * sent the click; which is the tapped item's index and serves as the map key.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Declared once for the payment cases and starts as false, so a matched type whose enabled
        // value isn't 3 is stored as not lending.
        var flag: Boolean = false

        when (classId) {
            0 -> {
                val interactor: QuickOrderInteractor = (target as QuickOrderInteractor)
                // firstValue maps item index to Payment_Type; an index with no entry gives null
                // and the whole case does nothing.
                val paymentType: Payment_Type? = (firstValue as HashMap<Int, Payment_Type>)[which]
                if (paymentType != null) {
                    val interactorSettings: SettingsService = interactor.settingsService
                    val typeName: String = paymentType.name
                    // The chosen name is saved as the default through the interactor's settings,
                    // and AppData.payment_code is then looked up from that name.
                    interactorSettings.insertOrUpdate("DEFAULT_PAYMENT_TYPE", typeName)
                    val selectedName: String = paymentType.name
                    AppData.payment_type = selectedName
                    val codeSettings: SettingsService = interactor.settingsService
                    AppData.payment_code = codeSettings.getPaymentTypeCode(selectedName)
                    // secondValue must be an OperationImpl whose mOperationState is a
                    // QuickOrderFragment; the same name is written again and its code read again
                    // through the fragment's settings service.
                    val fragment: QuickOrderFragment = ((secondValue as OperationImpl).mOperationState as QuickOrderFragment)
                    val fragmentSettings: SettingsService = fragment.settingsService
                    var currentType: String = AppData.payment_type
                    fragmentSettings.getPaymentTypeCode(currentType)
                    val defaultTypeSettings: SettingsService = fragment.settingsService
                    currentType = AppData.payment_type
                    defaultTypeSettings.insertOrUpdate("DEFAULT_PAYMENT_TYPE", currentType)
                    val paymentCodeSettings: SettingsService = fragment.settingsService
                    currentType = AppData.payment_type
                    AppData.payment_code = paymentCodeSettings.getPaymentTypeCode(currentType)
                    // Both the full and the partial payment labels show the chosen type name.
                    fragment.txtTicketPayment.setText(AppData.payment_type)
                    fragment.txtTicketPaymentPartial.setText(AppData.payment_type)

                    // The scan stops at the first entry whose id equals the chosen code, and
                    // enabled 3 marks it as lending; for example, code 4 matching an entry with id
                    // 4 and enabled 3 stores "true". With no match, isPaymentTypeLending and its
                    // saved setting keep their earlier values.
                    for (py in AppData.paymentTypeList) {
                        if (py.id == AppData.payment_code.toLong()) {
                            if (py.enabled == 3) {
                                flag = true
                            }
                            AppData.isPaymentTypeLending = (flag)
                            val lendingSettings: SettingsService = fragment.settingsService
                            val s: String = (flag).toString()
                            lendingSettings.insertOrUpdate("isPaymentTypeLending", s)
                            break
                        }
                    }
                }
            }

            1 -> {
                // Here firstValue is the checkbox for customers with a uid and secondValue the one
                // for customers without; the tapped index is not used.
                val fragment: CustomerManagementFragment = (target as CustomerManagementFragment)
                val storedCustomers: Iterable<Customer>? = fragment.customerList.value
                // A null list value is treated as empty, which leaves the adapter with no rows.
                val customers: Iterable<Customer> = storedCustomers ?: ArrayList<Customer>()
                val filtered: MutableList<Customer> = ArrayList<Customer>()
                for (customer in customers) {
                    val uid: String? = customer.uid
                    // A null or empty uid both count as having no uid.
                    val hasUid: Boolean = !(uid == null || uid.length == 0)
                    var include: Boolean = hasUid
                    val withUidBox: CheckBox = firstValue as CheckBox
                    val withoutUidBox: CheckBox = secondValue as CheckBox
                    // both boxes checked or none checked: all customers; otherwise only the checked group
                    if (!withUidBox.isChecked || !withoutUidBox.isChecked) {
                        if (!withUidBox.isChecked) {
                            include = !(withoutUidBox.isChecked && hasUid)
                        }
                    } else {
                        include = true
                    }
                    if (include) {
                        filtered.add(customer)
                    }
                }

                val adapter: CustomerManagementListAdapter = fragment.customerManagementListAdapter
                // The adapter receives a fresh copy of the filtered list, and notifyDataSetChanged
                // then redraws every row.
                adapter.set(ArrayList(filtered))
                adapter.notifyDataSetChanged()
            }

            2 -> {
                val log: Logger = OnlineOrdersFragment.log
                val fragment: OnlineOrdersFragment = (target as OnlineOrdersFragment)
                // firstValue maps index to reason text, and secondValue is the address history
                // passed on to the cancellation; it may be null.
                val reason: String? = (firstValue as HashMap<Int, String>)[which]
                // The choice dialog closes before either branch, so the typed-reason dialog opens
                // on its own.
                dialog.dismiss()
                val history: CustomerHistory.CustomerAddressHistory? = secondValue as CustomerHistory.CustomerAddressHistory?
                // option 11 asks the user to type the reason
                if (which == 11) {
                    val rejectDialog: AlertDialog
                    val builder: AlertDialog.Builder = AlertDialog.Builder(fragment.getContext(), R.style.AlertDialogTheme)
                    val reasonView: View = fragment.getLayoutInflater().inflate(R.layout.dialog_rejectreason, null)
                    builder.setView(reasonView)
                    val reasonInput: EditText = reasonView.findViewById<EditText>(R.id.txtreason)
                    val titleView: TextView = reasonView.findViewById<TextView>(R.id.txttitle)
                    val confirmButton: Button = reasonView.findViewById<Button>(R.id.confirm_button)
                    val cancelButton: Button = reasonView.findViewById<Button>(R.id.btncancel)
                    titleView.setText(reason)
                    confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok))
                    cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel))
                    reasonInput.setHint(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp))
                    // Made non-cancelable so it closes only through its buttons: confirm hands the
                    // typed text and the history to RejectReasonConfirmListener, and cancel only
                    // dismisses.
                    builder.setCancelable(false)
                    rejectDialog = builder.create()
                    confirmButton.setOnClickListener(RejectReasonConfirmListener(fragment, reasonInput, rejectDialog, history, 5))
                    cancelButton.setOnClickListener(QuickOrderFragmentDismissListener(rejectDialog, 14))
                    rejectDialog.show()
                } else {
                    // For every other index the mapped text is used directly as the reason; the
                    // map must hold an entry for each such index, or reason!! throws
                    // NullPointerException.
                    fragment.cancelOrderWithReason(history, reason!!)
                }
                return
            }

            3 -> {
                val log: Logger = TableManagementFragment.log
                // secondValue holds the table's reservations and firstValue the table itself.
                val fragment: TableManagementFragment = (target as TableManagementFragment)
                val rezervationService = AppData.mainApplication.component.getRezervationService()
                for (rezervation in secondValue as ArrayList<Rezervation>) {
                    // Each reservation is deleted from the local database before the table's
                    // delete confirmation dialog is shown.
                    rezervationService.delete(rezervation.id, Constants.DataOperationAction.LOCALDB.action)
                }
                fragment.showDeleteConfirmationDialog((firstValue as TableModel))
            }

            else -> {
                // Mirrors case 0 for the table orders screen: target is a TableOrdersInteractor,
                // and secondValue is a TableOrdersPresenter whose tableOrdersView takes the
                // settings writes and the label updates.
                val interactor: TableOrdersInteractor = (target as TableOrdersInteractor)
                val paymentType: Payment_Type? = (firstValue as HashMap<Int, Payment_Type>)[which]
                if (paymentType != null) {
                    val interactorSettings: SettingsService = interactor.settingsService
                    val typeName: String = paymentType.name
                    interactorSettings.insertOrUpdate("DEFAULT_PAYMENT_TYPE", typeName)
                    val selectedName: String = paymentType.name
                    AppData.payment_type = selectedName
                    val codeSettings: SettingsService = interactor.settingsService
                    AppData.payment_code = codeSettings.getPaymentTypeCode(selectedName)
                    val tableOrdersView: TableOrdersFragment = (secondValue as TableOrdersPresenter).tableOrdersView
                    val fragmentSettings: SettingsService = tableOrdersView.settingsService
                    var currentType: String = AppData.payment_type
                    fragmentSettings.getPaymentTypeCode(currentType)
                    val defaultTypeSettings: SettingsService = tableOrdersView.settingsService
                    currentType = AppData.payment_type
                    defaultTypeSettings.insertOrUpdate("DEFAULT_PAYMENT_TYPE", currentType)
                    val paymentCodeSettings: SettingsService = tableOrdersView.settingsService
                    currentType = AppData.payment_type
                    AppData.payment_code = paymentCodeSettings.getPaymentTypeCode(currentType)
                    tableOrdersView.txtTicketPayment.setText(AppData.payment_type)
                    tableOrdersView.txtTicketPaymentPartial.setText(AppData.payment_type)

                    // The same lending lookup as case 0: the first entry whose id equals the
                    // payment code sets the flag from enabled 3 and saves it, and no match leaves
                    // both unchanged.
                    for (pyti in AppData.paymentTypeList) {
                        if (pyti.id == AppData.payment_code.toLong()) {
                            if (pyti.enabled == 3) {
                                flag = true
                            }

                            AppData.isPaymentTypeLending = (flag)
                            val lendingSettings: SettingsService = tableOrdersView.settingsService
                            val sti: String = (flag).toString()
                            lendingSettings.insertOrUpdate("isPaymentTypeLending", sti)
                            break
                        }
                    }
                }
            }
        }


    }

}
