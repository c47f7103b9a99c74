package com.fenmeria.util

import android.app.AlertDialog
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.tableorders.TableOrdersInteractor

/**
 * "Sale tax" in the table order options dialog (classId 14): the sale tax list opens for the
 * table's order and the options dialog closes.
 */
class TableOrderSaleTaxClickListener(
    private val interactor: TableOrdersInteractor,
    private val listener: TableOrdersInteractor.OnProcessFinishedListener,
    private val activity: FragmentActivity,
    private val dialog: AlertDialog,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        interactor.selectSaleTax(listener, activity)
        dialog.dismiss()
    }
}
