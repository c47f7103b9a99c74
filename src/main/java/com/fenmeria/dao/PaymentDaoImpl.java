package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The app's own licence payments (PAYMENT) and debts (DEBT), as last read from the payment service. */
public class PaymentDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(PaymentDaoImpl.class);
	public static final com.fenmeria.util.LoggerUtil logger = new com.fenmeria.util.LoggerUtil(PaymentDaoImpl.class);

	public ArrayList<FirebaseModelPayment> queryPayments(String where, String[] args) {
		ArrayList<FirebaseModelPayment> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT PACKAGE_NAME, PURCHASED_DATE, END_DATE, VIRTUAL_POS_ORDER_ID, ACTIVE, PAID_PRICE, TYPE, STATUS, REFRESHED_MONTHS, STATE "
				+ "FROM PAYMENT" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				list.add(new FirebaseModelPayment(c.getString(0), DatabaseHelper.parse(c.getString(1)), DatabaseHelper.parse(c.getString(2)), c.getString(3),
						c.getInt(4), c.getDouble(5), c.getInt(6), c.getString(7), c.getInt(8), c.getInt(9)));
			}
		}
		return list;
	}

	private ContentValues values(FirebaseModelPayment payment) {
		ContentValues cv = new ContentValues();
		cv.put("PACKAGE_NAME", payment.packageName);
		cv.put("PURCHASED_DATE", DatabaseHelper.format(payment.purchasedDate));
		cv.put("END_DATE", DatabaseHelper.format(payment.endDate));
		cv.put("VIRTUAL_POS_ORDER_ID", payment.virtualPosOrderId);
		cv.put("ACTIVE", payment.active);
		cv.put("PAID_PRICE", payment.paidPrice);
		cv.put("TYPE", payment.type);
		cv.put("STATUS", payment.status);
		cv.put("REFRESHED_MONTHS", payment.refreshedMonths);
		cv.put("STATE", payment.state);
		return cv;
	}

	public long insert(FirebaseModelPayment payment) {
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("PAYMENT", null, values(payment));
	}

	/** A payment is known by its virtual POS order id. */
	public void update(FirebaseModelPayment payment) {
		AppData.dbHelper.getWritableDatabase().update("PAYMENT", values(payment), "VIRTUAL_POS_ORDER_ID=?", new String[]{payment.virtualPosOrderId});
	}

	public ArrayList<DebtModel> getDebtList() {
		ArrayList<DebtModel> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, AMOUNT, START_DATE, EXPIRE_DATE, STATE FROM DEBT ORDER BY ID", null)) {
			while (c.moveToNext()) {
				list.add(new DebtModel(c.getInt(0), c.getDouble(1), c.getString(2), c.getString(3), c.getInt(4)));
			}
		}
		return list;
	}

	/** One row per debt id: a debt read again replaces the stored one. */
	public long insertDebt(DebtModel debt) {
		ContentValues cv = new ContentValues();
		cv.put("ID", debt.getId());
		cv.put("AMOUNT", debt.getAmount());
		cv.put("START_DATE", debt.getStartDate());
		cv.put("EXPIRE_DATE", debt.getExpireDate());
		cv.put("STATE", debt.getState());
		return AppData.dbHelper.getWritableDatabase().insertWithOnConflict("DEBT", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
