/*
 * One click listener serves two dialogs, and the secondary constructor that built it fixes which
 * branch runs. In the sale tax branch it checks the name and percent inputs, takes the edited tax
 * out of the service's list, and checks the new name against the taxes that remain. If every check
 * passes it writes the fields back, saves the tax locally, refreshes the fragment and closes both
 * dialogs. In the table branch it stores a FirebaseAuth instance in the shared reference, reads
 * the restaurant domain from settings, builds a table URL or a general menu URL, and asks the
 * interactor to show the QR dialog for the spinner's table. Fields are stored loosely typed and
 * cast back in onClick, so each branch must only meet values its own constructor supplied.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.SaleTax
import com.fenmeria.model.TableModel
import com.fenmeria.services.SettingsServiceImpl
import com.reposkitchen.R
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

// classId 0 saves an edited sale tax, classId 1 opens the table order QR dialog
class CashUserSettingsFragmentClickListener private constructor(
    private val classId: Int,
    private val owner: Any,
    private val inputOrAuth: Any,
    private val fieldOrLayout: View,
    private val taxOrTables: Serializable,
    private val typeOrSpinner: Any,
    private val dialog: AlertDialog,
    private val parentOrActivity: Any
) : View.OnClickListener {

    /**
     * Builds the sale tax listener; the tax object is edited in place, and taxType is read with
     * get() only at save time, so it reflects the type chosen up to the click.
     */
    constructor(
        fragment: CashUserSettingsFragment,
        nameInput: EditText,
        percentInput: EditText,
        tax: SaleTax,
        taxType: AtomicInteger,
        editDialog: AlertDialog,
        parentDialog: AlertDialog
    ) : this(
        0,
        owner = fragment,
        inputOrAuth = nameInput,
        fieldOrLayout = percentInput,
        taxOrTables = tax,
        typeOrSpinner = taxType,
        dialog = editDialog,
        parentOrActivity = parentDialog
    )

    /**
     * Builds the table QR listener; tables is looked up by the spinner's selected position, so its
     * keys must be Int positions, otherwise the lookup yields null and no QR dialog opens.
     */
    constructor(
        interactor: TableOrdersInteractor,
        authReference: AtomicReference<FirebaseAuth?>,
        layout: LinearLayout,
        tables: HashMap<*, *>,
        spinner: Spinner,
        activity: FragmentActivity,
        qrDialog: AlertDialog
    ) : this(
        1,
        owner = interactor,
        inputOrAuth = authReference,
        fieldOrLayout = layout,
        taxOrTables = tables,
        typeOrSpinner = spinner,
        dialog = qrDialog,
        parentOrActivity = activity
    )

    /**
     * Any classId other than 0 or 1 does nothing.
     */
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                // errorExists gathers every failure, so all invalid fields get an error mark on
                // one click instead of stopping at the first.
                var errorExists = false
                val thisRef = owner as CashUserSettingsFragment
                var textView = inputOrAuth as EditText
                if(textView.text.toString().equals("")) {
                    textView.error = textView.context.getString(R.string.hintmenuDesc)
                    errorExists = true
                }
                textView = fieldOrLayout as EditText
                if(textView.text.toString().equals("")) {
                    textView.error = textView.context.getString(R.string.hintRate)
                    errorExists = true
                }else if(textView.text.toString().toDoubleOrNull() == 0.0){
                    textView.error = textView.context.getString(R.string.hintRate2)
                    errorExists = true
                }else if(textView.text.toString().toDoubleOrNull() == null){
                    textView.error = textView.context.getString(R.string.hintRate)
                    errorExists = true
                }
                // The edited tax is removed from the list by its old name before the duplicate
                // check, so keeping the same name is not a clash; breaking right after the removal
                // stops the loop before it indexes the shortened list.
                val accountList = thisRef.settingsService.saleTaxList
                for (i in accountList.indices) {
                    val tax = accountList[i]
                    if ((taxOrTables as SaleTax).name.equals(tax.name)) {
                        accountList.remove(tax)
                        break
                    }
                }
                // The duplicate check is an exact, case-sensitive match against the remaining
                // taxes, so "VAT" passes when "vat" exists.
                textView = inputOrAuth as EditText
                for (i in accountList.indices) {
                    val tax = accountList[i]
                    if (textView.text.toString().equals(tax.name)) {
                        textView.error = textView.context.getString(R.string.saletaxDescError)
                        errorExists = true
                        break
                    }
                }

                // Saving happens only when every check passed, and by then the percent text has
                // already parsed as a nonzero number.
                if(!errorExists) {
                    (taxOrTables as SaleTax).name = textView.text.toString()
                    textView = fieldOrLayout as EditText
                    (taxOrTables as SaleTax).percent = java.lang.Double.parseDouble(textView.text.toString())
                    (taxOrTables as SaleTax).type = (typeOrSpinner as AtomicInteger).get()
                    // The tax is written to the local database first; configDefaultSaleTaxes and
                    // selectSaleTax then refresh the fragment from the service, and the parent
                    // dialog closes last.
                    thisRef.settingsService.updateSaleTax(
                        taxOrTables as SaleTax, Constants.DataOperationAction.LOCALDB.action
                    )
                    dialog.dismiss()
                    thisRef.configDefaultSaleTaxes()
                    thisRef.selectSaleTax()
                    (parentOrActivity as AlertDialog).dismiss()
                }
            }
            1 -> {
                Locale.getDefault().language
                // Placing the instance in the caller's reference lets the caller share it; without
                // a signed-in user, nothing further happens.
                val auth = FirebaseAuth.getInstance()
                @Suppress("UNCHECKED_CAST")
                val authReference = inputOrAuth as AtomicReference<FirebaseAuth?>
                authReference.set(auth)
                if ((authReference.get() as FirebaseAuth).currentUser != null) {
                    // The stored domain replaces AppData's value only when the setting exists;
                    // otherwise the earlier AppData value is kept.
                    if (((owner as TableOrdersInteractor).settingsService as SettingsServiceImpl).getValue("ONLINE_RESTAURANT_DOMAIN") != null) {
                        AppData.onlinerestaurantDomain =
                            ((owner as TableOrdersInteractor).settingsService as SettingsServiceImpl).getValue("ONLINE_RESTAURANT_DOMAIN")
                    }
                    // A table-specific URL is built only when the layout is visible and the order
                    // type is ONLINE_TABLE_ORDER_OPEN; every other case uses the general menu URL.
                    if ((fieldOrLayout as LinearLayout).visibility == View.VISIBLE && AppData.qrOrderType.equals(
                            "ONLINE_TABLE_ORDER_OPEN"
                        )
                    ) {
                        // A null or empty domain shows a toast and leaves the dialog open.
                        if (AppData.onlinerestaurantDomain != null && !AppData.onlinerestaurantDomain.equals(
                                "",
                                ignoreCase = true
                            ) && (authReference.get() as FirebaseAuth).currentUser != null
                        ) {
                            // A missing table skips the QR dialog, but the dialog below is still
                            // dismissed.
                            val tableData = (taxOrTables as HashMap<*, *>).get((typeOrSpinner as Spinner).selectedItemPosition) as TableModel?
                            if (tableData != null) {
                                var menuUrl = if (AppData.isDevUser) {
                                    if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                        "https://" + AppData.onlinerestaurantDomain.replace(".menu-one.example", "")
                                            .replace("www.", "") + ".dev.menu-one.example/table/" + tableData.tableId
                                    } else {
                                        "https://" + AppData.onlinerestaurantDomain.replace(".menu-two.example", "")
                                            .replace("www.", "") + ".dev.menu-two.example/table/" + tableData.tableId
                                    }
                                } else {
                                    "https://" + AppData.onlinerestaurantDomain.replace(
                                        "www.", ""
                                    ) + "/table/" + tableData.tableId
                                }
                                // qrOrderType is read fresh from settings on each click before the
                                // dialog shows, so the next click's branch choice follows the
                                // stored setting.
                                AppData.qrOrderType =
                                    ((owner as TableOrdersInteractor).settingsService as SettingsServiceImpl).getValue(
                                        "QR_ORDER_TYPE"
                                    )
                                (owner as TableOrdersInteractor).showDialogTableOrderQr(
                                    parentOrActivity as FragmentActivity, menuUrl, tableData
                                )
                            }
                            // Runs whether or not a table was found, so the selection dialog
                            // closes either way.
                            dialog.dismiss()
                        } else {
                            // Shown when the domain is missing, asking for the online domain to be
                            // configured.
                            Toast.makeText(
                                parentOrActivity as FragmentActivity,
                                (parentOrActivity as FragmentActivity).getString(R.string.onlineMarketdomainalert),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Same domain and sign-in check as the table branch, applied to the
                        // general menu path.
                        if (AppData.onlinerestaurantDomain != null && !AppData.onlinerestaurantDomain.equals(
                                "",
                                ignoreCase = true
                            ) && (authReference.get() as FirebaseAuth).currentUser != null
                        ) {
                            // The general menu URL does not depend on the table; the QR dialog
                            // still names the selected table, so with no table none opens.
                            val tableData = (taxOrTables as HashMap<*, *>).get((typeOrSpinner as Spinner).selectedItemPosition) as TableModel?
                            val menuUrl: String = if (AppData.isDevUser) {
                                if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                    "https://" + AppData.onlinerestaurantDomain.replace(".menu-one.example", "")
                                        .replace("www.", "") + ".dev.menu-one.example/menu/"
                                } else {
                                    "https://" + AppData.onlinerestaurantDomain.replace(".menu-two.example", "")
                                        .replace("www.", "") + ".dev.menu-two.example/menu/"
                                }
                            } else {
                                "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/menu/"
                            }
                            // Reloaded here too, so both paths leave AppData holding the stored
                            // order type.
                            AppData.qrOrderType = ((owner as TableOrdersInteractor).settingsService as SettingsServiceImpl).getValue(
                                "QR_ORDER_TYPE"
                            )
                            // The URL is built and the order type refreshed even when no table is
                            // selected; only the QR dialog is skipped.
                            if (tableData != null) {
                                (owner as TableOrdersInteractor).showDialogTableOrderQr(
                                    parentOrActivity as FragmentActivity, menuUrl, tableData
                                )
                            }
                            // Closes the selection dialog after a valid domain, with or without a
                            // QR dialog.
                            dialog.dismiss()
                        } else {
                            // Same toast as the table path when no domain is set.
                            Toast.makeText(
                                parentOrActivity as FragmentActivity,
                                (parentOrActivity as FragmentActivity).getString(R.string.onlineMarketdomainalert),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }
}
