/*
 * Writes an OrderProp as one row of ORDER_MEAL_PROP in the shared SQLite database, logging any
 * failure and then rethrowing it.
 */
package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.util.Util;
import com.fenmeria.model.AppData;
import com.fenmeria.model.OrderProp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderPropDaoImpl implements OrderPropDao {

	public static final Logger log = LoggerFactory
			.getLogger(PropertyDaoImpl.class);

	@Override
	public void insert(final OrderProp orderProp) {
		final SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		final ContentValues cv = new ContentValues();
		try {
			cv.put("ORDER_MEAL_ID", orderProp.getOrderMealId());
			cv.put("PROP_ID", orderProp.getOrderPropId());
			cv.put("QUANTITY", orderProp.getQuantitiy());
			// insertOrThrow raises an SQLException on failure, for example a constraint violation,
			// rather than returning -1, so the catch below sees the error.
			db.insertOrThrow("ORDER_MEAL_PROP", null, cv);
		} catch (final Throwable e) {
			log.error("db error. insert: " + Util.getErrorMsg(e));
			// Rethrown after logging so the caller still learns that the insert failed.
			throw e;
		}
	}

}
