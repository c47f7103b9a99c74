package com.fenmeria.activity

import android.app.Activity

/** Carries a role screen into the merged "no activity found" toasts (CoroutineWorkerExternalSyntheticLambda0 ids 16-22). */
class LoginActivity3(@JvmField val outer: Activity)
