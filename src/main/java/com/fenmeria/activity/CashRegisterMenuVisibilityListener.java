/*
 * Reacts once to a menu visibility change: it closes the options menu, dismisses msCash entry 4,
 * shows entry 5 and then unregisters itself. If there is no action bar, the exception comes only
 * after those steps have run.
 */
package com.fenmeria.activity;

import android.app.ActionBar;

import java.util.Objects;

public class CashRegisterMenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
    public final CashRegisterActivity cashRegisterActivity;

    public CashRegisterMenuVisibilityListener(final CashRegisterActivity cashRegisterActivity) {
        this.cashRegisterActivity = cashRegisterActivity;
    }

    public void onMenuVisibilityChanged(boolean isVisible) {
        cashRegisterActivity.closeOptionsMenu();
        cashRegisterActivity.msCash.get(4).dismiss();
        cashRegisterActivity.msCash.get(5).show();
        ActionBar actionBar = cashRegisterActivity.getActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.removeOnMenuVisibilityListener(this);
    }
}
