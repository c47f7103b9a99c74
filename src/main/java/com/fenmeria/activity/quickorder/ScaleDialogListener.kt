package com.fenmeria.activity.quickorder

/** The listener ScaleDialog calls when the weight read from the scale is confirmed. */
interface ScaleDialogListener {
    fun onOkClick()
}
