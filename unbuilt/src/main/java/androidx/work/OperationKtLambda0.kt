/*
 * A single class implements three callback interfaces over five untyped slots, and what each slot
 * holds depends on which interface method will be called. Each method casts the slots to the types
 * it expects, so the creator must fill them to match. The apply path passes a campaigns fetch
 * response, with a string and three callbacks, to a static helper on the stream manager. The
 * attachCompleter path queues a runnable on a transaction executor. The customer-selection path
 * stores the chosen customer and address, then opens a table-picking dialog.
 */
package androidx.work

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.MutableLiveData
import androidx.room.TransactionExecutor
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.inappmessaging.internal.`InAppMessageStreamManager$$ExternalSyntheticLambda11`
import com.google.firebase.inappmessaging.internal.`InAppMessageStreamManager$$ExternalSyntheticLambda5`
import com.google.firebase.inappmessaging.internal.`InAppMessageStreamManager$$ExternalSyntheticLambda7`
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse
import com.fenmeria.activity.CashierUserActivityClickListener
import com.fenmeria.activity.`WaiterUserActivity$$ExternalSyntheticLambda9`
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.cloud.`AccountProfileActivity$$ExternalSyntheticLambda4`
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.model.TableModel
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener
import com.reposkitchen.R
import io.reactivex.functions.Function
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicReference
import com.fenmeria.util.KeyboardUtil
import kotlin.jvm.functions.Function0

/**
 * The slots are read only through casts. A mismatched layout fails with ClassCastException when
 * the method runs, not at construction.
 */
class `OperationKt$$ExternalSyntheticLambda0`(
    val target: Any?,
    val helper: Any?,
    val value: Serializable?,
    val extra: Any?,
    val extra2: Any?
) :
    CallbackToFutureAdapter.Resolver<Any?>,
    Function<Any, Any?>,
    CustomerPickerListener {

    /**
     * This reorders the arguments so the string lands in the Serializable slot and the three
     * callbacks land in helper, extra and extra2, which is the layout apply casts back.
     */
    constructor(
        manager: InAppMessageStreamManager,
        s: String,
        lambda: `InAppMessageStreamManager$$ExternalSyntheticLambda5`,
        lambda1: `InAppMessageStreamManager$$ExternalSyntheticLambda7`,
        lambda2: `InAppMessageStreamManager$$ExternalSyntheticLambda11`
    ) : this(manager, lambda, s, lambda1, lambda2)

    override fun apply(obj: Any): Any? {
        val lambda = extra2 as `InAppMessageStreamManager$$ExternalSyntheticLambda11`
        val response = obj as FetchEligibleCampaignsResponse
        val manager = target as InAppMessageStreamManager
        val lambda1 = helper as `InAppMessageStreamManager$$ExternalSyntheticLambda5`
        val lambda2 = extra as `InAppMessageStreamManager$$ExternalSyntheticLambda7`
        // Every cast value is forwarded unchanged, and the helper's result is returned as the
        // mapped value.
        return InAppMessageStreamManager.`$r8$lambda$x5fu2nuimZTftqkHXp8KrHBfQjI`(
            manager, value as String, lambda1, lambda2, lambda, response
        )
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val function = extra as Function0<*>
        val data = extra2 as MutableLiveData<*>
        val tracer = helper as Tracer
        val s = value as String
        // The completer goes into the runnable along with the tracer, string, function and live
        // data. This method itself neither sets nor fails it.
        val runnable = `OperationKt$$ExternalSyntheticLambda1`(tracer, s, function, data, completer, 0)
        (target as TransactionExecutor).execute(runnable)
        // CallbackToFutureAdapter uses this return value only as a debug label for the future.
        return Unit
    }

    override fun onSelectCustomer(j: Long, customerAddress: Customer.CustomerAddress?) {
        val fragment = target as TableRezervationFragment
        val customer = (fragment.customerService as CustomerServiceImpl).getCustomer(j)
        val atomicReference = helper as AtomicReference<Any?>
        atomicReference.set(customer)
        (value as AtomicReference<Any?>).set(customerAddress)
        // The customer is read back from the reference, so the global and the dialog both see the
        // same value that was just set. That value may be null if the lookup found nothing.
        AppData.customer = atomicReference.get() as Customer?
        val selectedCustomer = atomicReference.get() as Customer?
        val alertDialog = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
        // With a null parent, the layout root's own layout params are not applied. The dialog
        // sizes the view.
        val inflate: View = fragment.layoutInflater.inflate(R.layout.dialog_select_table_rezervation, null as ViewGroup?)
        val btnBack =
            inflate.findViewById<Button>(R.id.btnBack)
        val btnCancel =
            inflate.findViewById<Button>(R.id.btnCancel)
        val btnOk =
            inflate.findViewById<Button>(R.id.btnOk)
        val spnSelectTable =
            inflate.findViewById<Spinner>(R.id.spnSelectTable)
        alertDialog.setView(inflate)
        val arrayList = ArrayList<String?>()
        val tableList = (fragment.tableService as TableServiceImpl).tableList
        for (tableModel in tableList as ArrayList<TableModel>) {
            // Only tables whose enabled flag is exactly 1 get a spinner entry. The OK listener
            // still receives the full, unfiltered table list.
            if (tableModel.getIsEnabled().toInt() == 1) {
                arrayList.add(tableModel.tableName)
            }
        }
        val arrayAdapter =
            ArrayAdapter(fragment.requireActivity(), R.layout.spinner_item, arrayList)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spnSelectTable.adapter = arrayAdapter
        // The dialog is built before the listeners are set, so each button handler can hold the
        // dialog instance.
        val create: AlertDialog = alertDialog.create()
        btnCancel.setOnClickListener(`WaiterUserActivity$$ExternalSyntheticLambda9`(create, 17))
        val date = extra as Date?
        btnBack.setOnClickListener(CashierUserActivityClickListener(fragment, create, date, 9))
        btnOk.setOnClickListener(
            `AccountProfileActivity$$ExternalSyntheticLambda4`(
                fragment,
                tableList,
                spnSelectTable,
                date, selectedCustomer, create, 2
            )
        )
        create.show()
        // The keyboard is closed and the customer picker is dismissed only after the new dialog is
        // showing.
        KeyboardUtil.closeKeyboard(fragment.requireActivity())
        (extra2 as CustomerPicker).dismiss()
    }
}
