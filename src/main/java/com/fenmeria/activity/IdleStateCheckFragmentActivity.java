package com.fenmeria.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the older role screens: onCreate hands over to OnCreateWithIdleState, and when no input
 * arrives for the screen-saver time ("editText_time" in the "settings" preferences, 300000 ms by
 * default) startIdleState is called. Every user interaction restarts the count.
 */
public abstract class IdleStateCheckFragmentActivity extends FragmentActivity {

    private final Handler idleHandler = new Handler(Looper.getMainLooper());
    private final Runnable idleRunnable = this::startIdleState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnCreateWithIdleState(savedInstanceState);
    }

    public void OnCreateWithIdleState(Bundle savedInstanceState) {
    }

    /** Called once the idle time has passed without input. */
    public void startIdleState() {
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        restartIdleCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartIdleCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        idleHandler.removeCallbacks(idleRunnable);
    }

    public final void restartIdleCheck() {
        idleHandler.removeCallbacks(idleRunnable);
        long idleTime = getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("editText_time", 300000);
        idleHandler.postDelayed(idleRunnable, idleTime);
    }
}
