/*
 * Handles a button click in one of two settings dialogs, choosing the action by classId. For
 * classId 0 it resets the order number to the adjustable type with start value 0. It updates
 * AppData, writes both settings through settingsService and refreshes the fragment's
 * orderNumberTypeSelection preference. It then queues two cloud operations, passes each insert
 * result to cloudDataOperationRepository, and dismisses the dialog. Any other classId builds and
 * shows a sale tax entry dialog whose OK and Cancel buttons get their own listeners, with the
 * chosen tax type shared through an AtomicInteger.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import com.fenmeria.activity.LoginActivityResourceHelpers
import com.fenmeria.activity.report.DialogDismissClickListener
import com.fenmeria.cloud.SaleTaxAddClickListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl
import com.reposkitchen.R

import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * Button handler of settings dialogs; [classId] tells which one it serves.
 */
class CashUserSettingsDialogButtonListener(
    @JvmField val fragment: CashUserSettingsFragment,
    @JvmField val dialog: AlertDialog,
    @JvmField val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Every classId other than 0 falls to the sale tax branch, so an unexpected id opens that
        // dialog instead of failing.
        when (classId) {
            0 -> {
                // Resets the order number to the adjustable type starting at 0
                AppData.printerOrderNumberInitialValue = 0L
                (fragment.settingsService as SettingsServiceImpl)
                    .insertOrUpdate("PRINTER_ORDER_NUMBER_INITIAL_VALUE", "0")
                // The state is stored with the description of PRINTER_NUMBER_STATE as its key and
                // the ADJUSTABLE description as its value.
                val description = Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description
                val state = Constants.PrinterNumberState.ADJUSTABLE
                fragment.settingsService.insertOrUpdate(description, state.description)
                val builder = StringBuilder()
                // The summary starts with what appendStringResource puts into the builder from "("
                // and the Order_Number_Type_Initial resource. It then gets the start value, just
                // reset to 0, and a closing parenthesis.
                LoginActivityResourceHelpers.appendStringResource(builder, "(", R.string.Order_Number_Type_Initial)
                fragment.orderNumberTypeSelection.summary =
                    builder.append(AppData.printerOrderNumberInitialValue.toString()).append(")").toString()
                // Entry index 1 of orderNumberTypeSelection is selected together with the new
                // summary.
                fragment.orderNumberTypeSelection.setValueIndex(1)
                val tableName = Constants.TableName.SETTINGS
                val operationType = Constants.CloudOperationType.UPDATE
                val operationState = Constants.CloudOperationState.WAITING
                // Queues an UPDATE of the SETTINGS table for the order number type in the WAITING
                // state. It passes -1L as the first argument and the current time twice, once as a
                // Date and once as milliseconds.
                val operation = CloudOperation(
                    -1L, tableName.description,
                    Constants.GlobalSettings.orderNumberType.code,
                    operationType.code, operationState.code,
                    Date(System.currentTimeMillis()), System.currentTimeMillis()
                )
                // The value returned by this insert goes to insertUpdateGlobalSettings, which ties
                // the stored type setting to this queued operation.
                val insert = fragment.cloudOperationService.insert(operation)
                val cloudDataOperationRepository = fragment.cloudDataOperationRepository
                cloudDataOperationRepository.insertUpdateGlobalSettings(
                    Constants.GlobalSettingsName.orderNumberType.getName(), state.description, insert
                )
                // A second, separate operation is queued for the start value, so the type and the
                // start value each get their own queue entry.
                val startValueOperation = CloudOperation(
                    -1L, tableName.description,
                    Constants.GlobalSettings.orderNumberStartValue.code,
                    operationType.code, operationState.code,
                    Date(System.currentTimeMillis()), System.currentTimeMillis()
                )
                val startValueInsert =
                    fragment.cloudOperationService.insert(startValueOperation)
                // This passes the insert result of startValueOperation, linking the start value
                // setting to its own queued operation.
                cloudDataOperationRepository.insertUpdateGlobalSettings(
                    Constants.GlobalSettingsName.orderNumberStartValue.getName(), "0", startValueInsert
                )
                // The dialog is dismissed only after both settings are stored and both operations
                // are queued.
                dialog.dismiss()
                return
            }
            else -> {
                // Opens the dialog for adding a sale tax
                val builder = AlertDialog.Builder(fragment.activity, R.style.AlertDialogTheme)
                val taxView = LayoutInflater.from(fragment.activity).inflate(R.layout.saletax_add, null)
                builder.setView(taxView)
                val cancelButton: View = taxView.findViewById<Button>(R.id.btnCancel)
                val okButton: View = taxView.findViewById<Button>(R.id.btnOk)
                val descText = taxView.findViewById<EditText>(R.id.txtDesc)
                val rateText = taxView.findViewById<EditText>(R.id.txtRate)
                val typeGroup = taxView.findViewById<RadioGroup>(R.id.radiotype)
                val addedButton = taxView.findViewById<RadioButton>(R.id.rbtnAdded)
                val includeButton = taxView.findViewById<RadioButton>(R.id.rbtnInclude)
                val taxDialog = builder.create()
                // The AtomicInteger is one mutable holder shared by two listeners: the radio group
                // listener writes it and the OK listener receives it. It starts at ADDED_TO_PRICE,
                // before any radio button is checked.
                val taxType = AtomicInteger()
                taxType.set(Constants.SaleTaxType.ADDED_TO_PRICE.code)
                typeGroup.setOnCheckedChangeListener(SaleTaxTypeChangeListener(taxType, 0))
                // The OK listener receives the two text fields, the type holder, the new tax
                // dialog and the outer settings dialog, so it has access to both dialogs.
                okButton.setOnClickListener(
                    SaleTaxAddClickListener(fragment, descText, rateText, taxType, taxDialog, dialog)
                )
                // Cancel gets a DialogDismissClickListener for the tax dialog only; the outer
                // settings dialog is not passed to it.
                cancelButton.setOnClickListener(DialogDismissClickListener(taxDialog, 13))
                taxDialog.show()
                return
            }
        }
    }
}
