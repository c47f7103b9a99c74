package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.view.View
import android.widget.ArrayAdapter

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.reposkitchen.R

/**
 * Two buttons of the quick order options dialog, told apart by the argument order: with the
 * activity second it is the payment type button (the meal ticket payment's type), with the
 * dialog second the sale tax button (a sale tax picked for the order).
 */
class QuickOrderMoneySaleTaxClickListener private constructor(
    private val interactor: QuickOrderInteractor,
    private val activity: FragmentActivity,
    private val presenter: OperationImpl,
    private val dialog: AlertDialog,
    private val saleTax: Boolean
) : View.OnClickListener {

    constructor(interactor: QuickOrderInteractor, activity: FragmentActivity, presenter: OperationImpl, dialog: AlertDialog) :
            this(interactor, activity, presenter, dialog, false)

    constructor(interactor: QuickOrderInteractor, dialog: AlertDialog, presenter: OperationImpl, activity: FragmentActivity) :
            this(interactor, activity, presenter, dialog, true)

    override fun onClick(view: View) {
        dialog.dismiss()
        if (!saleTax) {
            interactor.addExternalMoney(activity, presenter)
            return
        }
        interactor.inject()
        val saleTaxList = interactor.settingsService.getSaleTaxList()
        val names = ArrayList<String>()
        for (tax in saleTaxList) {
            names.add(tax!!.name + " %" + tax.percent)
        }
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectsaletax))
        builder.setAdapter(ArrayAdapter(activity, R.layout.my_textview_list_item, names)) { picker, which ->
            AppData.saleTax = saleTaxList[which]
            AppData.isSaleTaxSelected = true
            AppData.isSaleTaxCanceled = false
            (presenter.mOperationState as QuickOrderFragment).refreshOrderInfo()
            picker.dismiss()
        }
        builder.create().show()
    }
}
