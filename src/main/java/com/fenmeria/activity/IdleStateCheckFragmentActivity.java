package com.fenmeria.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the older role screens: onCreate hands over to OnCreateWithIdleState, and the first
 * input after an idle period (the screen-saver time, "editText_time" in the "settings"
 * preferences, 300000 ms by default) calls startIdleState before it is handled.
 */
public abstract class IdleStateCheckFragmentActivity extends FragmentActivity {

    private long lastInteractionTime = SystemClock.elapsedRealtime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnCreateWithIdleState(savedInstanceState);
    }

    public void OnCreateWithIdleState(Bundle savedInstanceState) {
    }

    /** Called when input arrives after the idle time has passed without any. */
    public void startIdleState() {
    }

    @Override
    public void onUserInteraction() {
        long now = SystemClock.elapsedRealtime();
        long idleTime = getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("editText_time", 300000);
        if (now - lastInteractionTime >= idleTime) {
            startIdleState();
        }
        lastInteractionTime = now;
        super.onUserInteraction();
    }
}
