package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.ExpenseDaoImpl;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;

import java.util.ArrayList;
import java.util.Date;

public class ExpenseServiceImpl implements ExpenseService {

    public final ExpenseDaoImpl expenseDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public ExpenseServiceImpl(ExpenseDaoImpl expenseDao, CloudOperationDaoImpl cloudOperationDao) {
        this.expenseDao = expenseDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public ArrayList<Expense> getExpenseList() {
        return expenseDao.query(false, null, null);
    }

    public ArrayList<Expense> getArchiveExpenseList() {
        return expenseDao.query(true, null, null);
    }

    private static String[] range(Date start, Date end) {
        return new String[]{DatabaseHelper.format(start), DatabaseHelper.format(end)};
    }

    /** Expenses of the open day dated from start to end, both included. */
    @Override
    public ArrayList<Expense> getExpenseListWithDates(Date start, Date end) {
        return expenseDao.query(false, "DATE BETWEEN ? AND ?", range(start, end));
    }

    @Override
    public ArrayList<Expense> getArchieveExpenseListWithDates(Date start, Date end) {
        return expenseDao.query(true, "DATE BETWEEN ? AND ?", range(start, end));
    }

    @Override
    public long insert(Expense expense, int action) {
        long id = expenseDao.insert(expense, false);
        cloudOperationDao.record(action, Constants.TableName.EXPENSES.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    public long insertArchive(Expense expense) {
        return expenseDao.insert(expense, true);
    }

    public long addExpense(Expense expense) {
        return insert(expense, Constants.DataOperationAction.LOCALDB.getAction());
    }

    @Override
    public void update(Expense expense, int action) {
        expenseDao.update(expense);
        cloudOperationDao.record(action, Constants.TableName.EXPENSES.getDescription(), expense.getId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    public void updateExpense(Expense expense) {
        update(expense, Constants.DataOperationAction.LOCALDB.getAction());
    }

    @Override
    public void delete(long id, int action) {
        expenseDao.delete(false, "ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(action, Constants.TableName.EXPENSES.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    public void deleteExpense(Expense expense) {
        delete(expense.getId(), Constants.DataOperationAction.LOCALDB.getAction());
    }

    public void deleteAllExpenses() {
        expenseDao.delete(false, null, null);
    }

    public void deleteAllArchieveExpenses() {
        expenseDao.delete(true, null, null);
    }
}
