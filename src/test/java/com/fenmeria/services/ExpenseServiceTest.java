package com.fenmeria.services;

import static org.junit.Assert.assertEquals;


import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ExpenseServiceTest extends DataTestBase {

    @Test
    public void expensesAreFoundByTheirDay() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        ExpenseServiceImpl expenses = component.getExpenseService();
        long day = 86_400_000L;
        Date monday = new Date(1_700_000_000_000L);
        expenses.insert(new Expense(0, "Bread", 40.0, monday, "", "Supplies", 1), local);
        expenses.insert(new Expense(0, "Gas", 300.0, new Date(monday.getTime() + day), "", "Bills", 2), local);

        assertEquals(1, expenses.getExpenseListWithDates(new Date(monday.getTime() - 1000), new Date(monday.getTime() + 1000)).size());
        assertEquals(2, expenses.getExpenseList().size());
        long gas = expenses.getExpenseList().get(1).id;
        expenses.delete(gas, local);
        assertEquals("Bread", expenses.getExpenseList().get(0).name);
        assertEquals(1, expenses.getExpenseList().size());
    }
}
