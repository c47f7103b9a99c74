/*
 * Holds small extensions used for payment totals, expense filtering and building the note text for
 * a customer's lending order. The note reads its labels through
 * `LoginActivity.getStringResources()`, so those resources must be available when it is called.
 */
package com.fenmeria.util

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Customer
import com.fenmeria.model.Expense
import com.fenmeria.model.Order
import com.fenmeria.model.PriceInfo
import com.reposkitchen.R
import java.util.ArrayList
import java.util.Date

// Sums PriceInfo and Order.Payment entries; other entries are skipped
fun ArrayList<*>.getTotalPaymentAmount(): Double {
    var total = 0.0
    for (item in this) {
        when (item) {
            is PriceInfo -> total += item.paymentAmount.toDouble()
            is Order.Payment -> total += item.amount
        }
    }
    // The sum is scaled by 100 before returning. For example, a `PriceInfo` of 12.5 and a
    // `Payment` of 3.0 give 15.5 × 100 = 1550.0. An empty list gives 0.0.
    return total * 100
}

fun ArrayList<Expense>.getExpenseListAsFilteredByPaymentStatus(paymentStatus: Int): ArrayList<Expense> {
    // Keeps the original order and returns a new list, leaving the receiver unchanged.
    return ArrayList(this.filter { it.paymentStatus == paymentStatus })
}

/**
 * Builds three labelled lines: customer name, related order id, then the current `Date` in its
 * default `toString` format. There is no newline after the date.
 */
fun Customer.getOrderNoteForMoneyInsert(lastOrderId: Long): String =
        LoginActivity.getStringResources().getString(R.string.customername) +
                " ${this.name}\n" + LoginActivity.getStringResources().getString(R.string.related_lending_order) +
                " $lastOrderId\n"+
        LoginActivity.getStringResources().getString(R.string.orderDate)+Date(System.currentTimeMillis())
