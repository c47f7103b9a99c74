/*
 * Re-enables the held view when run, so it can be posted or scheduled as a Runnable.
 */
package com.fenmeria.activity;

import android.view.View;

public class ViewEnableTask implements Runnable {
    public final View view;

    public ViewEnableTask(View view) {
        this.view = view;
    }

    public void run() {
        this.view.setEnabled(true);
    }
}
