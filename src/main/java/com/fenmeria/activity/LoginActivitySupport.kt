package com.fenmeria.activity

object LoginActivitySupport {
    /** Appends the resource text and then [separator]. */
    @JvmStatic
    fun appendStringResource(sb: StringBuilder, separator: String, resId: Int) {
        sb.append(LoginActivity.getStringResources().getString(resId))
        sb.append(separator)
    }
}
