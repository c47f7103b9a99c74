package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.PocketOrder;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Delivery ("pocket") orders: the order's customer, address and courier. */
public class PocketOrderDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(PocketOrderDaoImpl.class);

	public final CustomerDaoImpl customerDao;

	public PocketOrderDaoImpl(CustomerDaoImpl customerDao) {
		this.customerDao = customerDao;
	}

	public ArrayList<PocketOrder> query(boolean archive, String where, String[] args) {
		ArrayList<PocketOrder> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		String id = archive ? "POCKET_ORDER_ID" : "ID";
		try (Cursor c = db.rawQuery("SELECT " + id + ", CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS, COURIER_ID FROM "
				+ (archive ? "ARCHIVE_POCKET_ORDERS" : "POCKET_ORDERS") + (where == null ? "" : " WHERE " + where) + " ORDER BY " + id, args)) {
			while (c.moveToNext()) {
				PocketOrder pocketOrder = new PocketOrder();
				pocketOrder.id = c.getLong(0);
				pocketOrder.setCustomerHistoryId(c.getLong(1));
				pocketOrder.setOrderId(c.getLong(2));
				pocketOrder.setMessenger(c.getString(3));
				pocketOrder.setStatus(c.getString(4));
				pocketOrder.setSelectedPhone(c.getInt(5));
				pocketOrder.setSelectedAddress(c.getLong(6));
				pocketOrder.setCourierid(c.getLong(7));
				pocketOrder.setCustomerHistory(customerDao.getCustomerHistoryWithHID(c.getLong(1)));
				pocketOrder.setCustomerAddressHistory(customerDao.queryAddressHistory("HID=?", new String[]{String.valueOf(c.getLong(6))}));
				list.add(pocketOrder);
			}
		} catch (Throwable e) {
			log.error("db error. getPocketOrderList: " + e);
			throw e;
		}
		return list;
	}

	public long insert(PocketOrder pocketOrder) {
		ContentValues cv = new ContentValues();
		if (pocketOrder.getId() > 0)
			cv.put("ID", pocketOrder.getId());
		cv.put("CUSTOMER_HISTORY_ID", pocketOrder.getCustomerHistoryId());
		cv.put("ORDER_ID", pocketOrder.getOrderId());
		cv.put("MESSENGER", pocketOrder.getMessenger());
		cv.put("STATUS", pocketOrder.status);
		cv.put("SELECTED_PHONE", pocketOrder.selectedPhone);
		cv.put("SELECTED_ADDRESS", pocketOrder.getSelectedAddress());
		cv.put("COURIER_ID", pocketOrder.getCourierid());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("POCKET_ORDERS", null, cv);
	}

	/** Stores the archive copy of a pocket order (orders pulled from the cloud for closed days). */
	public long insertArchive(PocketOrder pocketOrder) {
		ContentValues cv = new ContentValues();
		cv.put("POCKET_ORDER_ID", pocketOrder.getId());
		cv.put("CUSTOMER_HISTORY_ID", pocketOrder.getCustomerHistoryId());
		cv.put("ORDER_ID", pocketOrder.getOrderId());
		cv.put("MESSENGER", pocketOrder.getMessenger());
		cv.put("STATUS", pocketOrder.status);
		cv.put("SELECTED_PHONE", pocketOrder.selectedPhone);
		cv.put("SELECTED_ADDRESS", pocketOrder.getSelectedAddress());
		cv.put("COURIER_ID", pocketOrder.getCourierid());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("ARCHIVE_POCKET_ORDERS", null, cv);
	}

	public void update(PocketOrder pocketOrder) {
		ContentValues cv = new ContentValues();
		cv.put("CUSTOMER_HISTORY_ID", pocketOrder.getCustomerHistoryId());
		cv.put("ORDER_ID", pocketOrder.getOrderId());
		cv.put("MESSENGER", pocketOrder.getMessenger());
		cv.put("STATUS", pocketOrder.status);
		cv.put("SELECTED_PHONE", pocketOrder.selectedPhone);
		cv.put("SELECTED_ADDRESS", pocketOrder.getSelectedAddress());
		cv.put("COURIER_ID", pocketOrder.getCourierid());
		AppData.dbHelper.getWritableDatabase().update("POCKET_ORDERS", cv, "ID=?", new String[]{String.valueOf(pocketOrder.getId())});
	}

	public void delete(String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete("POCKET_ORDERS", where, args);
	}
}
