package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.model.Constants
import com.fenmeria.model.SaleTax
import com.fenmeria.services.SettingsServiceImpl
import com.reposkitchen.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * OK button of the "add sale tax" dialog in the cashier settings: with a description not used by
 * another tax and a non-zero rate, the tax is stored, the default-tax choice and the tax list are
 * rebuilt, and both dialogs close. Every invalid field shows its error on the same click.
 */
class SaleTaxAddClickListener(
    private val fragment: CashUserSettingsFragment,
    private val descText: EditText,
    private val rateText: EditText,
    private val taxType: AtomicInteger,
    private val taxDialog: AlertDialog,
    private val dialog: AlertDialog,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        var errorExists = false
        if (descText.text.toString() == "") {
            descText.error = descText.context.getString(R.string.hintmenuDesc)
            errorExists = true
        }
        if (rateText.text.toString() == "") {
            rateText.error = rateText.context.getString(R.string.hintRate)
            errorExists = true
        } else if (rateText.text.toString().toDoubleOrNull() == 0.0) {
            rateText.error = rateText.context.getString(R.string.hintRate2)
            errorExists = true
        } else if (rateText.text.toString().toDoubleOrNull() == null) {
            rateText.error = rateText.context.getString(R.string.hintRate)
            errorExists = true
        }
        val settingsService = fragment.settingsService as SettingsServiceImpl
        for (tax in settingsService.saleTaxList) {
            if (descText.text.toString() == tax.name) {
                descText.error = descText.context.getString(R.string.saletaxDescError)
                errorExists = true
                break
            }
        }
        if (errorExists) {
            return
        }
        val saleTax = SaleTax()
        saleTax.name = descText.text.toString()
        saleTax.percent = rateText.text.toString().toDouble()
        saleTax.type = taxType.get()
        settingsService.insertSaleTax(saleTax, Constants.DataOperationAction.LOCALDB.action)
        taxDialog.dismiss()
        fragment.configDefaultSaleTaxes()
        fragment.selectSaleTax()
        dialog.dismiss()
    }
}
