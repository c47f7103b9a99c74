package com.fenmeria.adminObservers;

/**
 * Told the stock screen when the stock list's selection changed.
 */
public interface AdminStockReverseObserver {

    void onDataChanged();

    /** The older stock screen's form: whether all rows are checked and the row; both only redraw. */
    default void onDataChanged(boolean isAllChecked, com.fenmeria.model.StockModel model) {
        onDataChanged();
    }
}
