package com.fenmeria.cashObserver;

import com.fenmeria.yemeksepeti.models.YS_Message;

/**
 * Told which YemekSepeti order was picked in a list, to show it in the detail panel.
 */
public interface CashYSObserver {

    void onDataChanged(YS_Message.Orders ys_order);
}
