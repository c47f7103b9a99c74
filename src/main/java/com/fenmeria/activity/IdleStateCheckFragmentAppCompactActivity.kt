package com.fenmeria.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.fenmeria.util.GmailHelper
import com.fenmeria.util.SharedFailureListener
import com.fenmeria.util.SharedSuccessListener

/**
 * Base of the role screens: onCreate hands over to [OnCreateWithIdleState], and the first input
 * after an idle period (the screen-saver time, "editText_time" in the "settings" preferences,
 * 300000 ms by default) calls [startIdleState] before it is handled.
 */
abstract class IdleStateCheckFragmentAppCompactActivity : AppCompatActivity() {

    private var lastInteractionTime = SystemClock.elapsedRealtime()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OnCreateWithIdleState(savedInstanceState)
    }

    open fun OnCreateWithIdleState(savedInstanceState: Bundle?) {
    }

    /** Called when input arrives after the idle time has passed without any. */
    open fun startIdleState() {
    }

    override fun onUserInteraction() {
        val now = SystemClock.elapsedRealtime()
        val idleTime = getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("editText_time", 300000)
        if (now - lastInteractionTime >= idleTime) {
            startIdleState()
        }
        lastInteractionTime = now
        super.onUserInteraction()
    }

    /** The answer of the Google sign-in that [GmailHelper.requestSignIn] started for a problem report. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GmailHelper.REQUEST_CODE_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener(SharedSuccessListener(GmailHelper(this), 0))
                .addOnFailureListener(SharedFailureListener(0))
        }
    }
}
