package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Expense;
import com.fenmeria.util.LoggerUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Expenses of the open day (EXPENSES) and of closed days (ARCHIVE_EXPENSES). */
public class ExpenseDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(ExpenseDaoImpl.class);

	public static final LoggerUtil logger = new LoggerUtil(ExpenseDaoImpl.class);

	public ArrayList<Expense> query(boolean archive, String where, String[] args) {
		ArrayList<Expense> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, NAME, AMOUNT, DATE, NOTE, TYPE, TYPECODE, PAYMENT_STATUS, NOTIFICATION_STATUS FROM " + (archive ? "ARCHIVE_EXPENSES" : "EXPENSES")
				+ (where == null ? "" : " WHERE " + where) + " ORDER BY DATE, ID", args)) {
			while (c.moveToNext()) {
				Expense expense = new Expense(c.getLong(0), c.getString(1), c.getDouble(2), DatabaseHelper.parse(c.getString(3)), c.getString(4),
						c.getString(5), c.getInt(6));
				expense.paymentStatus = c.getInt(7);
				expense.notificationStatus = c.getInt(8);
				list.add(expense);
			}
		} catch (Throwable e) {
			log.error("db error. getExpenseList: " + e);
			throw e;
		}
		return list;
	}

	public long insert(Expense expense, boolean archive) {
		ContentValues cv = new ContentValues();
		if (expense.getId() > 0)
			cv.put("ID", expense.getId());
		cv.put("NAME", expense.getName());
		cv.put("AMOUNT", expense.getAmount());
		cv.put("DATE", DatabaseHelper.format(expense.getDate()));
		cv.put("NOTE", expense.getNote());
		cv.put("TYPE", expense.getType());
		cv.put("TYPECODE", expense.typecode);
		cv.put("PAYMENT_STATUS", expense.paymentStatus);
		cv.put("NOTIFICATION_STATUS", expense.notificationStatus);
		return AppData.dbHelper.getWritableDatabase().insertOrThrow(archive ? "ARCHIVE_EXPENSES" : "EXPENSES", null, cv);
	}

	public void update(Expense expense) {
		ContentValues cv = new ContentValues();
		cv.put("NAME", expense.getName());
		cv.put("AMOUNT", expense.getAmount());
		cv.put("DATE", DatabaseHelper.format(expense.getDate()));
		cv.put("NOTE", expense.getNote());
		cv.put("TYPE", expense.getType());
		cv.put("TYPECODE", expense.typecode);
		cv.put("PAYMENT_STATUS", expense.paymentStatus);
		cv.put("NOTIFICATION_STATUS", expense.notificationStatus);
		AppData.dbHelper.getWritableDatabase().update("EXPENSES", cv, "ID=?", new String[]{String.valueOf(expense.getId())});
	}

	public void delete(boolean archive, String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete(archive ? "ARCHIVE_EXPENSES" : "EXPENSES", where, args);
	}
}
