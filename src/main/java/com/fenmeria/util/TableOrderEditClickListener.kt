package com.fenmeria.util

import android.app.AlertDialog
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel

/**
 * "Edit" in the table order detail dialog: the table's order is offered for editing, as
 * DialogButtonClickListener role 13 does it.
 */
class TableOrderEditClickListener(
    tableordersInteractor: TableOrdersInteractor,
    alertDialog: AlertDialog,
    order: Order?,
    tableOrdersPresenter: TableOrdersPresenter,
    activity: FragmentActivity,
    selectedTable: TableModel?
) : View.OnClickListener by DialogButtonClickListener(
    tableordersInteractor, alertDialog, order, tableOrdersPresenter, activity, selectedTable
)
