package com.fenmeria.util.numerator

/** Told by the quantity numerator which quantity the user confirmed, or that the user cancelled. */
interface CustomNumeratorListener {
    fun userOkClicked(quantity: Double)

    fun userCancelClicked()
}
