package com.fenmeria.util.timeutil

/**
 * Gets the answer of TimeUtil.fetchTimeOnce: an HTTP Response or the callable's Task in
 * onSuccess. A failed request and a bare time value end there too.
 */
fun interface TimeCallback {
    fun onSuccess(result: Any?)

    fun onFailure(e: Exception) {
        onSuccess(null)
    }

    fun onTimeReceived(time: Long) {
        onSuccess(time)
    }
}
