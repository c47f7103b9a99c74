package com.fenmeria.util

import android.app.AlertDialog
import android.view.View

import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter

/**
 * Cancel of the table discount dialog (classId 3): the dialog closes and the discount stays as it
 * was.
 */
class TableDiscountCancelClickListener(
    private val interactor: TableOrdersInteractor,
    private val presenter: TableOrdersPresenter?,
    private val dialog: AlertDialog,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        interactor.log.info("showDiscountDialog -> btnCancel")
        dialog.dismiss()
    }
}
