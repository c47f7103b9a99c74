package com.fenmeria.activity;

import android.view.View;

/**
 * Re-enables the captured view when run.
 */
public class CashRegisterTableQuickOrder$18 implements Runnable {
    public final View view;

    public CashRegisterTableQuickOrder$18(View view) {
        this.view = view;
    }

    public void run() {
        this.view.setEnabled(true);
    }
}
