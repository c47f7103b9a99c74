package com.fenmeria.cashObserver;

import com.fenmeria.model.TableModel;

/**
 * Told the table orders screen when a table's status changed.
 */
public interface CashTableObserver {

    void onDataChanged(TableModel selectedtable, String status);
}
