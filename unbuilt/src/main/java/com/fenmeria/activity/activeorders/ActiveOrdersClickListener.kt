package com.fenmeria.activity.activeorders

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

import com.reposkitchen.R

/**
 * orderType 0 explains a cancelled order and 1 explains an active table order. Any other value is
 * treated as a missing permission.
 */
class ActiveOrdersClickListener(private val context: Context, private val orderType: Int) : View.OnClickListener{
    override fun onClick(view: View?) {
        when (orderType) {
            0 -> {
                val builder = AlertDialog.Builder(context)
                builder
                    .setTitle(context.getString(R.string.Order_Cancel))
                builder
                    .setMessage(context.getString(R.string.canceled_order_text))
                // OK only cancels the dialog. No order state changes here.
                builder
                    .setPositiveButton(context.getString(R.string.ok))
                    { a_Dialog: DialogInterface, _: Int ->
                        a_Dialog.cancel()
                    }
                builder.create().show()
            }
            1 -> {
                val builder = AlertDialog.Builder(context)
                builder
                    .setTitle(context.getString(R.string.tableOrderInfo))
                builder
                    .setMessage(context.getString(R.string.table_active_text))
                builder
                    .setPositiveButton(context.getString(R.string.ok))
                    { a_Dialog: DialogInterface, _: Int ->
                        a_Dialog.cancel()
                    }
                builder.create().show()
            }
            else -> {
                val builder = AlertDialog.Builder(
                    context
                )
                builder
                    .setTitle(context.getString(R.string.unauthorized_access))
                builder
                    .setMessage(context.getString(R.string.no_permission_contact_admin))
                builder
                    .setPositiveButton(context.getString(R.string.ok))
                    { a_Dialog: DialogInterface, _: Int ->
                        a_Dialog.cancel()
                    }
                // The help button casts the context to Activity. Building this listener with a
                // non-Activity context makes that click throw ClassCastException.
                builder
                    .setNegativeButton(context.getString(R.string.help_page))
                    { _: DialogInterface?, _: Int ->
                        addHelpPageIntent(
                            context as Activity
                        )
                    }
                builder.create().show()
            }
        }
    }
}
