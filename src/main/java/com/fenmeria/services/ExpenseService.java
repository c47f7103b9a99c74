package com.fenmeria.services;

import com.fenmeria.model.Expense;

import java.util.ArrayList;
import java.util.Date;

public interface ExpenseService {

    ArrayList<Expense> getExpenseList();

    ArrayList<Expense> getExpenseListWithDates(Date start, Date end);

    ArrayList<Expense> getArchieveExpenseListWithDates(Date start, Date end);

    long insert(Expense expense, int action);

    void update(Expense expense, int action);

    void delete(long id, int action);
}
