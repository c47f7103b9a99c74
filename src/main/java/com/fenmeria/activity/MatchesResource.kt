package com.fenmeria.activity

/** Whether value is the text of the string resource resId (list options are stored as their text). */
fun matchesResource(resId: Int, value: String): Boolean {
    return LoginActivity.getStringResources().getString(resId) == value
}
