package com.fenmeria.util.customerutil

import com.fenmeria.model.Customer

/**
 * What the customer picker reports: the picked customer's id and, where an address was picked,
 * that address.
 */
fun interface CustomerPickerListener {
    fun onSelectCustomer(customerId: Long, address: Customer.CustomerAddress?)
}
