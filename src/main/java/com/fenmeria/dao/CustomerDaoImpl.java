package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Customers with their addresses, and the history rows that orders keep. */
public class CustomerDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(CustomerDaoImpl.class);

	public static final LoggerUtil logger = new LoggerUtil(CustomerDaoImpl.class);

	public CloudOperationService cloudOperationService;

	public CustomerDaoImpl(CloudOperationService cloudOperationService) {
		this.cloudOperationService = cloudOperationService;
	}

	/**
	 * An id for a new row of the table: the seed (the time in milliseconds, so that ids made on
	 * different devices rarely meet), raised by one while a row already holds it.
	 */
	public long checkIfExistsAndGenerateNewID(String tableName, String idColumn, long seed) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		long id = seed;
		while (true) {
			try (Cursor c = db.rawQuery("SELECT 1 FROM " + tableName + " WHERE " + idColumn + "=?", new String[]{String.valueOf(id)})) {
				if (!c.moveToNext())
					return id;
			}
			id++;
		}
	}

	private ArrayList<Customer.CustomerAddress> getAddressList(long customerId) {
		ArrayList<Customer.CustomerAddress> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, CUSTOMER_ID, PHONE, ADDRESS_TYPE, ADDRESS_TITLE, ADDRESS, ADDRESS_DESC, COUNTRY_CODE FROM CUSTOMER_ADDRESSES "
				+ "WHERE CUSTOMER_ID=? ORDER BY ID", new String[]{String.valueOf(customerId)})) {
			while (c.moveToNext()) {
				list.add(new Customer.CustomerAddress(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5), c.getString(6),
						c.getString(7)));
			}
		}
		return list;
	}

	public ArrayList<Customer> query(String where, String[] args) {
		ArrayList<Customer> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, NAME, PHONE, E_MAIL, NOTE, COUNTRY_CODE, UID FROM CUSTOMERS" + (where == null ? "" : " WHERE " + where) + " ORDER BY NAME",
				args)) {
			while (c.moveToNext()) {
				Customer customer = new Customer(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6));
				customer.customerAddressList = getAddressList(customer.getId());
				customer.phone1 = customer.phone; // the older screens read the phone as phone1
				list.add(customer);
			}
		} catch (Throwable e) {
			log.error("db error. getCustomerList: " + e);
			throw e;
		}
		return list;
	}

	public Customer getCustomer(long id) {
		ArrayList<Customer> list = query("ID=?", new String[]{String.valueOf(id)});
		return list.isEmpty() ? null : list.get(0);
	}

	/** Inserts or updates the customer and its addresses, each with a new history row; returns the id. */
	public long insertOrUpdate(Customer customer) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			long customerId = customer.getId() > 0 ? customer.getId() : checkIfExistsAndGenerateNewID("CUSTOMERS", "ID", System.currentTimeMillis());
			ContentValues cv = new ContentValues();
			cv.put("ID", customerId);
			cv.put("NAME", customer.getName());
			cv.put("PHONE", customer.getPhone());
			cv.put("E_MAIL", customer.getEmail());
			cv.put("NOTE", customer.getNote());
			cv.put("COUNTRY_CODE", customer.getCountryCode());
			cv.put("UID", customer.uid);
			db.insertWithOnConflict("CUSTOMERS", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			customer.setId(customerId);
			cv.remove("ID");
			cv.put("HID", checkIfExistsAndGenerateNewID("CUSTOMER_HISTORY", "HID", System.currentTimeMillis()));
			cv.put("ID", customerId);
			db.insertOrThrow("CUSTOMER_HISTORY", null, cv);
			long customerHid = getMaxCustomerHistroyId(customerId);
			if (customer.customerAddressList != null) {
				// A given list replaces the stored addresses; an empty one (the older customer screen
				// sends none) leaves them.
				if (!customer.customerAddressList.isEmpty())
					db.delete("CUSTOMER_ADDRESSES", "CUSTOMER_ID=?", new String[]{String.valueOf(customerId)});
				for (Customer.CustomerAddress address : customer.customerAddressList) {
					long addressId = address.getId() > 0 ? address.getId() : checkIfExistsAndGenerateNewID("CUSTOMER_ADDRESSES", "ID", System.currentTimeMillis());
					ContentValues av = new ContentValues();
					av.put("ID", addressId);
					av.put("CUSTOMER_ID", customerId);
					av.put("PHONE", address.getPhone());
					av.put("ADDRESS_TYPE", address.getAddressType());
					av.put("ADDRESS_TITLE", address.getAddressTitle());
					av.put("ADDRESS", address.getAddress());
					av.put("ADDRESS_DESC", address.getAddressDescription());
					av.put("COUNTRY_CODE", address.getCountryCode());
					db.insertWithOnConflict("CUSTOMER_ADDRESSES", null, av, SQLiteDatabase.CONFLICT_REPLACE);
					address.id = addressId;
					address.customerId = customerId;
					av.put("HID", checkIfExistsAndGenerateNewID("CUSTOMER_ADDRESSES_HISTORY", "HID", System.currentTimeMillis()));
					av.put("CUSTOMER_HID", customerHid);
					db.insertOrThrow("CUSTOMER_ADDRESSES_HISTORY", null, av);
				}
			}
			db.setTransactionSuccessful();
			return customerId;
		} catch (Throwable e) {
			log.error("db error. insertOrUpdate customer: " + e);
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	public void delete(long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.delete("CUSTOMER_ADDRESSES", "CUSTOMER_ID=?", new String[]{String.valueOf(id)});
		db.delete("CUSTOMERS", "ID=?", new String[]{String.valueOf(id)});
	}

	public void deleteAll() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.delete("CUSTOMER_ADDRESSES", null, null);
		db.delete("CUSTOMERS", null, null);
	}

	// region history
	public long getMaxCustomerHistroyId(long customerId) {
		return maxHid("CUSTOMER_HISTORY", customerId);
	}

	public long getMaxCustomerAddressHistroyId(long addressId) {
		return maxHid("CUSTOMER_ADDRESSES_HISTORY", addressId);
	}

	private long maxHid(String table, long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT MAX(HID) FROM " + table + " WHERE ID=?", new String[]{String.valueOf(id)})) {
			return c.moveToNext() ? c.getLong(0) : 0;
		}
	}

	public ArrayList<CustomerHistory> queryHistory(String where, String[] args) {
		ArrayList<CustomerHistory> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT HID, ID, NAME, PHONE, E_MAIL, NOTE, COUNTRY_CODE, UID FROM CUSTOMER_HISTORY" + (where == null ? "" : " WHERE " + where)
				+ " ORDER BY HID DESC", args)) {
			while (c.moveToNext()) {
				list.add(new CustomerHistory(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6),
						c.getString(7)));
			}
		}
		return list;
	}

	public CustomerHistory getCustomerHistoryWithHID(long hid) {
		ArrayList<CustomerHistory> list = queryHistory("HID=?", new String[]{String.valueOf(hid)});
		return list.isEmpty() ? null : list.get(0);
	}

	public CustomerHistory.CustomerAddressHistory queryAddressHistory(String where, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT HID, CUSTOMER_HID, ID, CUSTOMER_ID, PHONE, ADDRESS_TYPE, ADDRESS_TITLE, ADDRESS, ADDRESS_DESC, COUNTRY_CODE "
				+ "FROM CUSTOMER_ADDRESSES_HISTORY WHERE " + where + " ORDER BY HID DESC LIMIT 1", args)) {
			if (c.moveToNext())
				return new CustomerHistory.CustomerAddressHistory(c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getString(4), c.getInt(5),
						c.getString(6), c.getString(7), c.getString(8), c.getString(9));
		}
		return null;
	}

	public long insertCustomerHistory(CustomerHistory history) {
		ContentValues cv = new ContentValues();
		cv.put("HID", history.historyId);
		cv.put("ID", history.customerId);
		cv.put("NAME", history.getName());
		cv.put("PHONE", history.getPhone());
		cv.put("E_MAIL", history.getEmail());
		cv.put("NOTE", history.getNote());
		cv.put("COUNTRY_CODE", history.getCountryCode());
		cv.put("UID", history.uid);
		return AppData.dbHelper.getWritableDatabase().insertWithOnConflict("CUSTOMER_HISTORY", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
	// endregion history
}
