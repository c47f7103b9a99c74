package com.fenmeria.activity

import android.app.Activity

/** Carries a role screen into the merged "no activity found" toasts (ActivityCompatExternalSyntheticLambda0 ids 16-22). */
class WaiterUserActivityAction(@JvmField val context: Activity)
