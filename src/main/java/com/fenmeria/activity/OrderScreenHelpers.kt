package com.fenmeria.activity

import android.content.Context
import android.widget.Toast

import com.fenmeria.model.Order
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util

import org.slf4j.Logger

/**
 * Small shared pieces of the order screens: messages, and the option and total lines of a shared
 * order text.
 */
object OrderScreenHelpers {

    @JvmStatic
    fun showToast(messageId: Int, context: Context, duration: Int) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(messageId), duration).show()
    }

    @JvmStatic
    fun showAlert(messageId: Int, context: Context) {
        GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(messageId))
    }

    // An option without a price: prefix, its name and the line end.
    @JvmStatic
    fun appendOption(text: StringBuilder, prefix: String, option: Order.OrderItem.OrderItemOption, lineEnd: String) {
        text.append(prefix).append(option.propName).append(lineEnd)
    }

    // The line total (items and their options) in the shared text's number format.
    @JvmStatic
    fun appendSum(itemsTotal: Double, optionsTotal: Double, text: StringBuilder) {
        text.append(Util.FormatDecimal(itemsTotal + optionsTotal))
    }

    @JvmStatic
    fun logError(e: Throwable, message: StringBuilder, log: Logger) {
        log.error(message.append(Util.getErrorMsg(e)).toString())
    }
}
