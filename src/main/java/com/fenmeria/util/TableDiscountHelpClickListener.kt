package com.fenmeria.util

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.model.AppData
import com.reposkitchen.R

/**
 * Help button of the table discount dialog (classId 19): the highest discount the cashier may
 * give.
 */
class TableDiscountHelpClickListener(
    private val classId: Int,
    private val interactor: TableOrdersInteractor,
    private val activity: FragmentActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Maximum) + " %" + AppData.cashRegisterDiscountLevel)
    }
}
