package com.fenmeria.activity.tableorders

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.fenmeria.util.Util

/**
 * Keeps the discount dialog's percentage and amount in step, on the interactor's price.
 * Direction 0: the percentage sets the amount (price 200, 15 gives 30); 1: the amount sets the
 * percentage. A tag on the changed field stops the two watchers from feeding each other.
 */
class TableOrdersInteractorTextWatcher(
    private val interactor: TableOrdersInteractor,
    private val source: EditText,
    private val target: EditText,
    private val direction: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (source.tag != null) {
            return
        }
        try {
            target.tag = "tag"
            if (s == null || s.isEmpty()) {
                target.setText("")
            } else {
                val value = TableOrdersInteractor.replaceNonstandardDigits(s.toString())!!.toDouble()
                val result = if (direction == 0) interactor.price / 100.0 * value else value * 100.0 / interactor.price
                target.setText(Util.FormatDecimal(result).replace(",", "."))
            }
        } catch (e: Exception) {
            interactor.log.error("discount text " + e.message)
        } finally {
            target.tag = null
        }
    }
}
