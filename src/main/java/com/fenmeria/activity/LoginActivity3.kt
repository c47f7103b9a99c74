package com.fenmeria.activity

import android.app.Activity

/** Carries a role screen into the merged "no activity found" toasts. */
class LoginActivity3(@JvmField val outer: Activity)
