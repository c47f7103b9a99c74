package com.fenmeria.cashObserver;

import com.fenmeria.getir.dbmodels.GetirOrder;

/**
 * Told which Getir order was picked in a list, to show it in the detail panel.
 */
public interface CashGetirObserver {

    void onDataChangedFromGetir(GetirOrder getirOrder);
}
