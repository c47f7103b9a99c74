package com.fenmeria.util.numerator

/** Gets the quantity confirmed in the CustomNumarator dialog, or its cancel. */
interface CustomNumeratorListener {
    fun userOkClicked(quantity: Double)

    fun userCancelClicked()
}
