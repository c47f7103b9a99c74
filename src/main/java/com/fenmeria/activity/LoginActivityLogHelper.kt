package com.fenmeria.activity

import org.slf4j.Logger

object LoginActivityLogHelper {
    /** Logs the prefix in [sb] followed by [value]. */
    @JvmStatic
    fun appendAndLog(sb: StringBuilder, value: String?, logger: Logger) {
        sb.append(value)
        logger.info(sb.toString())
    }
}
