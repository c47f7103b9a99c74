package com.fenmeria.cashObserver;

import com.fenmeria.model.Expense;
import java.util.List;

/**
 * Told the expense screen when an expense was chosen, added, changed or deleted.
 */
public interface CashExpenseObserver {

    void onDataChanged(final Expense expense, List<Expense> expenses, final String actionName);
}
