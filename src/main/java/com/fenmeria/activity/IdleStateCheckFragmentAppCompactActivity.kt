package com.fenmeria.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the role screens: onCreate hands over to [OnCreateWithIdleState], and when no input
 * arrives for the screen-saver time ("editText_time" in the "settings" preferences, 300000 ms by
 * default) [startIdleState] is called. Every user interaction restarts the count.
 */
abstract class IdleStateCheckFragmentAppCompactActivity : AppCompatActivity() {

    private val idleHandler = Handler(Looper.getMainLooper())
    private val idleRunnable = Runnable { startIdleState() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OnCreateWithIdleState(savedInstanceState)
    }

    open fun OnCreateWithIdleState(savedInstanceState: Bundle?) {
    }

    /** Called once the idle time has passed without input. */
    open fun startIdleState() {
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        restartIdleCheck()
    }

    override fun onResume() {
        super.onResume()
        restartIdleCheck()
    }

    override fun onPause() {
        super.onPause()
        idleHandler.removeCallbacks(idleRunnable)
    }

    fun restartIdleCheck() {
        idleHandler.removeCallbacks(idleRunnable)
        val idleTime = getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("editText_time", 300000)
        idleHandler.postDelayed(idleRunnable, idleTime)
    }
}
