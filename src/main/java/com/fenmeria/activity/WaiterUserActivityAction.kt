package com.fenmeria.activity

import android.app.Activity

/** Carries a role screen into the merged "no activity found" toasts. */
class WaiterUserActivityAction(@JvmField val context: Activity)
