package com.fenmeria.activity.customermanagement

import com.fenmeria.model.Customer

/** Told when an address was entered in the address dialog, to put it into the customer's list. */
interface CustomerAddressListener {
    fun onSelectionComplete(selectedAddress: Customer.CustomerAddress)
}
