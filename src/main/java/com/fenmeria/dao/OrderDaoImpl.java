package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Order;
import com.fenmeria.model.RemoteUserOrder;
import com.fenmeria.model.Order_Table;
import com.fenmeria.model.OrderBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orders with their items (and the items' options and menu products), payments and edit
 * history. The open day's orders live in ORDERS and ORDER_*; end of day copies them to the
 * ARCHIVE_* tables, where ARCHIVE_ORDERS.ORDER_ID keeps the order's id.
 */
public class OrderDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(OrderDaoImpl.class);

	private static final String ORDER_COLS = "USER_HISTORY_ID, CREATED, COMPLETED, IP_ADDRESS, USER_NOTE, ORDER_STATE, TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, "
			+ "DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE, TABLE_HISTORY_ID, PERSON_COUNT, PROFIT, DELIVERY_TIME, TAX_PERCENTAGE, TAX_AMOUNT, TAX_NAME";

	private static String table(String name, boolean archive) {
		return archive ? "ARCHIVE_" + name : name;
	}

	private static String[] arg(long value) {
		return new String[]{String.valueOf(value)};
	}

	// region read
	/**
	 * Orders with their payments but without their other lists, from ORDERS or ARCHIVE_ORDERS. In
	 * where and orderBy the order's id is written ID; for the archive it is read from ORDER_ID.
	 */
	public ArrayList<Order> queryOrders(boolean archive, String where, String[] args, String orderBy) {
		ArrayList<Order> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		String from = archive ? "(SELECT ORDER_ID AS ID, " + ORDER_COLS + " FROM ARCHIVE_ORDERS)" : "ORDERS";
		String sql = "SELECT ID, " + ORDER_COLS + ", (SELECT U.ID FROM USER_HISTORY U WHERE U.HID=USER_HISTORY_ID) FROM " + from + (where == null ? "" : " WHERE " + where) + " ORDER BY " + (orderBy == null ? "ID" : orderBy);
		try (Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				Order.Discount discount = c.isNull(10) && c.getDouble(9) == 0 && c.getDouble(8) == 0 ? null
						: new Order.DiscountBuilder().percentage(c.getInt(8)).amount(c.getDouble(9)).reference(c.getString(10)).build();
				Order.Tax tax = c.isNull(18) ? null
						: new Order.TaxBuilder().percentage(c.getDouble(16)).amount(c.getDouble(17)).taxName(c.getString(18)).build();
				Order order = new OrderBuilder()
						.id(c.getLong(0))
						.userHistoryId(c.getLong(1))
						.created(DatabaseHelper.parse(c.getString(2)))
						.completed(DatabaseHelper.parse(c.getString(3)))
						.localIPAddress(c.getString(4))
						.orderNote(c.getString(5))
						.orderState(c.getInt(6))
						.totalAmount(c.getDouble(7))
						.discount(discount)
						.orderType(c.getInt(11))
						.tableHistoryId(c.getLong(12))
						.personCount(c.getInt(13))
						.profit(c.getDouble(14))
						.deliveryTime(DatabaseHelper.parse(c.getString(15)))
						.tax(tax)
						.build();
				order.userId = c.getLong(19);
				order.setPaymentList(getPaymentList(archive, order.getId()));
				list.add(order);
			}
		} catch (Throwable e) {
			log.error("db error. getOrderList: " + e);
			throw e;
		}
		return list;
	}

	/** The order with its items, payments and edit history; null when there is none. */
	public Order getOrder(long id, boolean archive) {
		ArrayList<Order> list = queryOrders(archive, "ID=?", arg(id), null);
		if (list.isEmpty())
			return null;
		Order order = list.get(0);
		order.setOrderItemList(getOrderItemList(archive, "ORDER_ID=?", arg(id)));
		order.setEditHistoryList(getEditHistoryList(id));
		return order;
	}

	public ArrayList<Order.OrderItem> getOrderItemList(boolean archive, String where, String[] args) {
		ArrayList<Order.OrderItem> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, ORDER_ID, ITEM_ID, QUANTITY, ORDER_COMPLETED, PRINTABLE, PRODUCT_ORIGIN, IKRAM, ZAYI, POSITION, PROFIT, PAID_QUANTITY, "
				+ "READY_QUANTITY, TYPE, ITEM_HISTORY_ID FROM " + table("ORDER_ITEM", archive) + " WHERE " + where + " ORDER BY POSITION, ID", args)) {
			while (c.moveToNext()) {
				long itemId = c.getLong(0);
				list.add(new Order.OrderItemBuilder()
						.id(itemId)
						.orderId(c.getLong(1))
						.itemId(c.getLong(2))
						.quantity(c.getInt(3))
						.completed(DatabaseHelper.parse(c.getString(4)))
						.printable(c.getInt(5))
						.productOrigin(c.getString(6))
						.ikram(c.getInt(7))
						.zayi(c.getInt(8))
						.position(c.getInt(9))
						.profit(c.getDouble(10))
						.paidQuantity(c.getInt(11))
						.readyQuantity(c.getInt(12))
						.type(c.getInt(13))
						.itemHistoryId(c.getLong(14))
						.orderItemOptionList(getOptionList(archive, "ORDER_ITEM_ID=?", arg(itemId)))
						.orderItemProductList(getProductList(archive, "ORDER_ITEM_ID=?", arg(itemId)))
						.build());
			}
		} catch (Throwable e) {
			log.error("db error. getOrderItemList: " + e);
			throw e;
		}
		return list;
	}

	public ArrayList<Order.OrderItem.OrderItemOption> getOptionList(boolean archive, String where, String[] args) {
		ArrayList<Order.OrderItem.OrderItemOption> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, ORDER_ID, ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY, PROP_PRICEABLE, PROP_PRICE, POSITION, TYPE, PROP_ITEM_ID, "
				+ "PROP_ITEM_NAME FROM " + table("ORDER_ITEM_OPTION", archive) + " WHERE " + where + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				list.add(new Order.OrderItem.OrderItemOptionBuilder()
						.id(c.getLong(0))
						.orderId(c.getLong(1))
						.orderItemId(c.getLong(2))
						.propName(c.getString(3))
						.propQuantity(c.getInt(4))
						.priceable(c.getInt(5))
						.propPrice(c.getDouble(6))
						.position(c.getInt(7))
						.propType(c.getInt(8))
						.propItemId(c.getLong(9))
						.propItemName(c.getString(10))
						.build());
			}
		}
		return list;
	}

	public ArrayList<Order.OrderItem.OrderItemProduct> getProductList(boolean archive, String where, String[] args) {
		ArrayList<Order.OrderItem.OrderItemProduct> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, ORDER_ID, ORDER_ITEM_ID, MEAL_ID, EXTRA_PRICE, POSITION, TYPE, PROP_ITEM_ID, PROP_ITEM_NAME, MEAL_HISTORY_ID FROM "
				+ table("ORDER_ITEM_PRODUCT", archive) + " WHERE " + where + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				list.add(new Order.OrderItem.OrderItemProductBuilder()
						.id(c.getLong(0))
						.orderId(c.getLong(1))
						.orderItemId(c.getLong(2))
						.mealId(c.getLong(3))
						.extraPrice(c.getDouble(4))
						.position(c.getInt(5))
						.propType(c.getInt(6))
						.propItemId(c.getLong(7))
						.propItemName(c.getString(8))
						.mealHistoryId(c.getLong(9))
						.build());
			}
		}
		return list;
	}

	public ArrayList<Order.Payment> getPaymentList(boolean archive, long orderId) {
		ArrayList<Order.Payment> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, ORDER_ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME FROM " + table("ORDER_PAYMENT", archive) + " WHERE ORDER_ID=? ORDER BY ID",
				arg(orderId))) {
			while (c.moveToNext()) {
				list.add(new Order.PaymentBuilder().id(c.getLong(0)).orderId(c.getLong(1)).paymentTypeCode(c.getInt(2)).amount(c.getDouble(3)).userName(c.getString(4))
						.build());
			}
		}
		return list;
	}

	/**
	 * The order's lines as the older screens show them (OrderMeal): each ORDER_ITEM row with the
	 * name and price of its meal (type 1) or menu (type 0) history row.
	 */
	public ArrayList<Order.OrderMeal> getOrderMealList(Order order) {
		ArrayList<Order.OrderMeal> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT OI.ID, OI.ITEM_ID, CASE WHEN OI.TYPE=0 THEN MNH.NAME ELSE MH.MEAL_NAME END, "
				+ "CASE WHEN OI.TYPE=0 THEN MNH.PRICE ELSE MH.PRICE / 100.0 END, OI.QUANTITY, OI.ORDER_COMPLETED, OI.READY_QUANTITY, OI.PAID_QUANTITY, "
				+ "OI.IKRAM, OI.ZAYI, OI.POSITION, OI.PRINTABLE, OI.PROFIT FROM ORDER_ITEM OI "
				+ "LEFT JOIN MEAL_HISTORY MH ON MH.HID=OI.ITEM_HISTORY_ID LEFT JOIN MENU_HISTORY MNH ON MNH.HID=OI.ITEM_HISTORY_ID "
				+ "WHERE OI.ORDER_ID=? ORDER BY OI.POSITION, OI.ID", arg(order.getId()))) {
			while (c.moveToNext()) {
				Order.OrderMeal meal = order.new OrderMeal(c.getLong(0), c.getLong(1), c.getString(2), c.getDouble(3), c.getInt(4),
						DatabaseHelper.parse(c.getString(5)));
				meal.readyqunatiity = c.getInt(6);
				meal.paidQuantity = c.getInt(7);
				meal.ikram = c.getInt(8);
				meal.zayi = c.getInt(9);
				meal.setPosition(c.getInt(10));
				meal.setPrintable(c.getInt(11));
				meal.setProfit(c.getDouble(12));
				list.add(meal);
			}
		}
		return list;
	}

	/** The options of the order's lines as the older screens show them (OrderMealProperty). */
	public ArrayList<Order.OrderMealProperty> getOrderMealPropertyList(Order order) {
		return getOrderMealPropertyList(order, false);
	}

	/** The same for an open (false) or archived (true) order. */
	public ArrayList<Order.OrderMealProperty> getOrderMealPropertyList(Order order, boolean archive) {
		ArrayList<Order.OrderMealProperty> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT OP.ID, OP.ORDER_ITEM_ID, OI.ITEM_ID, OP.PROP_NAME, OP.PROP_QUANTITIY, OP.PROP_PRICEABLE, OP.PROP_PRICE, "
				+ "OP.POSITION, OP.TYPE FROM " + table("ORDER_ITEM_OPTION", archive) + " OP LEFT JOIN " + table("ORDER_ITEM", archive) + " OI ON OI.ID=OP.ORDER_ITEM_ID WHERE OP.ORDER_ID=? ORDER BY OP.ID",
				arg(order.getId()))) {
			while (c.moveToNext()) {
				list.add(order.new OrderMealProperty(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3), c.getInt(4), c.getInt(5),
						c.getDouble(6), c.getInt(7), c.getInt(8)));
			}
		}
		return list;
	}

	/** The options of one order line (ORDER_ITEM id), with the order they belong to. */
	public ArrayList<Order.OrderMealProperty> getOrderMealPropertyListOfLine(long orderMealId) {
		ArrayList<Order.OrderMealProperty> list = new ArrayList<>();
		Order order = new Order();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT OP.ID, OP.ORDER_ITEM_ID, OI.ITEM_ID, OP.PROP_NAME, OP.PROP_QUANTITIY, OP.PROP_PRICEABLE, OP.PROP_PRICE, "
				+ "OP.POSITION, OP.TYPE, OP.ORDER_ID FROM ORDER_ITEM_OPTION OP LEFT JOIN ORDER_ITEM OI ON OI.ID=OP.ORDER_ITEM_ID WHERE OP.ORDER_ITEM_ID=? ORDER BY OP.ID",
				arg(orderMealId))) {
			while (c.moveToNext()) {
				Order.OrderMealProperty property = order.new OrderMealProperty(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3), c.getInt(4),
						c.getInt(5), c.getDouble(6), c.getInt(7), c.getInt(8));
				property.orderId = c.getLong(9);
				list.add(property);
			}
		}
		return list;
	}

	/** Writes an ORDER_TABLE row over the row with its id. */
	public long insertOrderTable(Order_Table orderTable) {
		ContentValues cv = new ContentValues();
		if (orderTable.id > 0)
			cv.put("ID", orderTable.id);
		cv.put("ORDER_ID", orderTable.order_id);
		cv.put("TABLE_ID", orderTable.table_id);
		return AppData.dbHelper.getWritableDatabase().insertWithOnConflict("ORDER_TABLE", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Rows of ORDER_TABLE; where may be null for all of them. */
	public ArrayList<Order_Table> getOrderTableList(String where, String[] args) {
		ArrayList<Order_Table> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, ORDER_ID, TABLE_ID FROM ORDER_TABLE" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext())
				list.add(new Order_Table(c.getInt(0), c.getInt(2), c.getInt(1)));
		}
		return list;
	}

	public ArrayList<Order.EditHistory> getEditHistoryList(long orderId) {
		ArrayList<Order.EditHistory> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, ORDER_ID, USER_HISTORY_ID, DETAIL_CODE, COMPLETED, ACTION_ID FROM ORDER_EDIT_HISTORY WHERE ORDER_ID=? ORDER BY ID",
				arg(orderId))) {
			while (c.moveToNext()) {
				list.add(new Order.EditHistoryBuilder().id(c.getLong(0)).orderId(c.getLong(1)).userHistoryId(c.getLong(2)).detailCode(c.getInt(3))
						.completed(DatabaseHelper.parse(c.getString(4))).actionId(c.getInt(5)).build());
			}
		}
		return list;
	}

	public long count(String sql, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToNext() ? c.getLong(0) : 0;
		}
	}
	// endregion read

	// region write
	// scale 100 stores plain amounts in hundredths (12.50 as 1250); 1 stores them as given.
	private ContentValues values(Order order, double scale) {
		ContentValues cv = new ContentValues();
		cv.put("USER_HISTORY_ID", order.getUserHistoryId());
		cv.put("CREATED", DatabaseHelper.format(order.getCreated()));
		cv.put("COMPLETED", DatabaseHelper.format(order.getCompleted()));
		cv.put("IP_ADDRESS", order.getLocalIPAddress());
		cv.put("USER_NOTE", order.getOrderNote());
		cv.put("ORDER_STATE", order.getOrderState());
		cv.put("TOTAL_AMOUNT", order.getTotalAmount() * scale);
		Order.Discount discount = order.getDiscount();
		cv.put("DISCOUNT_PERCENTAGE", discount == null ? 0 : discount.getPercentage());
		cv.put("DISCOUNT_AMOUNT", discount == null ? 0 : discount.getAmount() * scale);
		cv.put("DISCOUNT_REFERENCE", discount == null ? null : discount.getReference());
		cv.put("ORDER_TYPE", order.getOrderType());
		cv.put("TABLE_HISTORY_ID", order.getTableHistoryId());
		cv.put("PERSON_COUNT", order.getPersonCount());
		cv.put("PROFIT", order.getProfit());
		cv.put("DELIVERY_TIME", DatabaseHelper.format(order.getDeliveryTime()));
		Order.Tax tax = order.getTax();
		cv.put("TAX_PERCENTAGE", tax == null ? 0 : tax.getPercentage());
		cv.put("TAX_AMOUNT", tax == null ? 0 : tax.getAmount() * scale);
		cv.put("TAX_NAME", tax == null ? null : tax.getTaxName());
		return cv;
	}

	/** Inserts the order with all its lists in one transaction and returns its id. */
	public long insert(Order order) {
		return insert(order, 1);
	}

	/** As insert(order), with total, discount, tax and payment amounts multiplied by scale. */
	public long insert(Order order, double scale) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = values(order, scale);
			if (order.getId() > 0)
				cv.put("ID", order.getId());
			long orderId = db.insertOrThrow("ORDERS", null, cv);
			order.setId(orderId);
			insertLists(order, scale);
			db.setTransactionSuccessful();
			return orderId;
		} catch (Throwable e) {
			log.error("db error. insert order: " + e);
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	private void insertLists(Order order, double scale) {
		if (order.getOrderItemList() != null)
			for (Order.OrderItem item : order.getOrderItemList())
				insertOrderItem(order.getId(), item);
		if (order.getPaymentList() != null)
			for (Order.Payment payment : order.getPaymentList())
				insertPayment(order.getId(), payment, scale);
		if (order.getEditHistoryList() != null)
			insertEditHistoryList(order.getId(), order.getEditHistoryList(), false);
	}

	// Inserts the rows (with onlyNew, those without an id) and puts them back in the list with their new id.
	private void insertEditHistoryList(long orderId, List<Order.EditHistory> histories, boolean onlyNew) {
		for (int i = 0; i < histories.size(); i++) {
			Order.EditHistory history = histories.get(i);
			if (onlyNew && history.getId() > 0)
				continue;
			long id = insertEditHistory(orderId, history);
			histories.set(i, new Order.EditHistoryBuilder().id(id).orderId(orderId).userHistoryId(history.getUserHistoryId()).detailCode(history.getDetailCode())
					.completed(history.getCompleted()).actionId(history.getActionId()).build());
		}
	}

	private ContentValues itemValues(long orderId, Order.OrderItem item) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_ID", orderId);
		cv.put("ITEM_ID", item.getItemId());
		cv.put("QUANTITY", item.getQuantity());
		cv.put("ORDER_COMPLETED", DatabaseHelper.format(item.getCompleted()));
		cv.put("PRINTABLE", item.getPrintable());
		cv.put("PRODUCT_ORIGIN", item.getProductOrigin());
		cv.put("IKRAM", item.getIkram());
		cv.put("ZAYI", item.getZayi());
		cv.put("POSITION", item.getPosition());
		cv.put("PROFIT", item.getProfit());
		cv.put("PAID_QUANTITY", item.getPaidQuantity());
		cv.put("READY_QUANTITY", item.getReadyQuantity());
		cv.put("TYPE", item.getType());
		cv.put("ITEM_HISTORY_ID", item.getItemHistoryId());
		return cv;
	}

	public long insertOrderItem(long orderId, Order.OrderItem item) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues cv = itemValues(orderId, item);
		if (item.getId() > 0)
			cv.put("ID", item.getId());
		long itemId = db.insertOrThrow("ORDER_ITEM", null, cv);
		item.id = itemId;
		item.orderId = orderId;
		if (item.getOrderItemOptionList() != null) {
			for (Order.OrderItem.OrderItemOption option : item.getOrderItemOptionList()) {
				ContentValues ov = new ContentValues();
				ov.put("ORDER_ID", orderId);
				ov.put("ORDER_ITEM_ID", itemId);
				ov.put("PROP_NAME", option.getPropName());
				ov.put("PROP_QUANTITIY", option.getPropQuantity());
				ov.put("PROP_PRICEABLE", option.getPriceable());
				ov.put("PROP_PRICE", option.getPropPrice());
				ov.put("POSITION", option.getPosition());
				ov.put("TYPE", option.getPropType());
				ov.put("PROP_ITEM_ID", option.getPropItemId());
				ov.put("PROP_ITEM_NAME", option.getPropItemName());
				db.insertOrThrow("ORDER_ITEM_OPTION", null, ov);
			}
		}
		if (item.getOrderItemProductList() != null) {
			for (Order.OrderItem.OrderItemProduct product : item.getOrderItemProductList()) {
				ContentValues pv = new ContentValues();
				pv.put("ORDER_ID", orderId);
				pv.put("ORDER_ITEM_ID", itemId);
				pv.put("MEAL_ID", product.getMealId());
				pv.put("EXTRA_PRICE", product.getExtraPrice());
				pv.put("POSITION", product.getPosition());
				pv.put("TYPE", product.getPropType());
				pv.put("PROP_ITEM_ID", product.getPropItemId());
				pv.put("PROP_ITEM_NAME", product.getPropItemName());
				pv.put("MEAL_HISTORY_ID", product.getMealHistoryId());
				db.insertOrThrow("ORDER_ITEM_PRODUCT", null, pv);
			}
		}
		return itemId;
	}

	/** Quantities, state and position of a stored item; its options and products stay. */
	public void updateOrderItem(Order.OrderItem item) {
		AppData.dbHelper.getWritableDatabase().update("ORDER_ITEM", itemValues(item.getOrderId(), item), "ID=?", arg(item.getId()));
	}

	public long insertPayment(long orderId, Order.Payment payment) {
		return insertPayment(orderId, payment, 1);
	}

	private long insertPayment(long orderId, Order.Payment payment, double scale) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_ID", orderId);
		cv.put("PAYMENT_TYPE", payment.getPaymentTypeCode());
		cv.put("PAYMENT_AMOUNT", payment.getAmount() * scale);
		cv.put("USER_NAME", payment.getUserName());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("ORDER_PAYMENT", null, cv);
	}

	public long insertEditHistory(long orderId, Order.EditHistory history) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_ID", orderId);
		cv.put("USER_HISTORY_ID", history.getUserHistoryId());
		cv.put("DETAIL_CODE", history.getDetailCode());
		cv.put("COMPLETED", DatabaseHelper.format(history.getCompleted()));
		cv.put("ACTION_ID", history.getActionId());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("ORDER_EDIT_HISTORY", null, cv);
	}

	/**
	 * Stores the order's fields and replaces its items and payments with the order's lists (when
	 * given); edit history rows without an id are added.
	 */
	public void update(Order order) {
		update(order, 1);
	}

	/** As update(order), with total, discount and tax amounts multiplied by scale; payments are stored as given. */
	public void update(Order order, double scale) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.update("ORDERS", values(order, scale), "ID=?", arg(order.getId()));
			if (order.getOrderItemList() != null) {
				deleteItems(order.getId());
				for (Order.OrderItem item : order.getOrderItemList())
					insertOrderItem(order.getId(), item);
			}
			if (order.getPaymentList() != null) {
				db.delete("ORDER_PAYMENT", "ORDER_ID=?", arg(order.getId()));
				for (Order.Payment payment : order.getPaymentList())
					insertPayment(order.getId(), payment);
			}
			if (order.getEditHistoryList() != null)
				insertEditHistoryList(order.getId(), order.getEditHistoryList(), true);
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			log.error("db error. update order: " + e);
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	public void updateOrderState(long orderId, int orderState) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_STATE", orderState);
		AppData.dbHelper.getWritableDatabase().update("ORDERS", cv, "ID=?", arg(orderId));
	}

	private void deleteItems(long orderId) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.delete("ORDER_ITEM_OPTION", "ORDER_ID=?", arg(orderId));
		db.delete("ORDER_ITEM_PRODUCT", "ORDER_ID=?", arg(orderId));
		db.delete("ORDER_ITEM", "ORDER_ID=?", arg(orderId));
	}

	public void delete(long orderId) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			deleteItems(orderId);
			db.delete("ORDER_PAYMENT", "ORDER_ID=?", arg(orderId));
			db.delete("ORDER_EDIT_HISTORY", "ORDER_ID=?", arg(orderId));
			db.delete("ORDERS", "ID=?", arg(orderId));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteAll(boolean archive) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		for (String name : new String[]{"ORDERS", "ORDER_ITEM", "ORDER_ITEM_OPTION", "ORDER_ITEM_PRODUCT", "ORDER_PAYMENT"})
			db.delete(table(name, archive), null, null);
		if (!archive)
			db.delete("ORDER_EDIT_HISTORY", null, null);
	}

	public void insertPayments(List<Order.Payment> payments) {
		for (Order.Payment payment : payments)
			insertPayment(payment.getOrderId(), payment);
	}
	// endregion write

	// region courier and lending orders
	public long insertCourierOrder(CourierOrder courierOrder) {
		ContentValues cv = new ContentValues();
		if (courierOrder.id > 0)
			cv.put("ID", courierOrder.id);
		cv.put("ORDER_ID", courierOrder.orderId);
		cv.put("USER_HISTORY_ID", courierOrder.userHistoryId);
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("COURIER_ORDER", null, cv);
	}

	public long insertRecordOrder(RecordOrder recordOrder) {
		ContentValues cv = new ContentValues();
		if (recordOrder.id > 0)
			cv.put("ID", recordOrder.id);
		cv.put("ORDER_ID", recordOrder.orderId);
		cv.put("STATE", recordOrder.state);
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("RECORD_ORDER", null, cv);
	}

	public ArrayList<CourierOrder> getCourierOrderList() {
		ArrayList<CourierOrder> list = new ArrayList<>();
		try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID, ORDER_ID, USER_HISTORY_ID FROM COURIER_ORDER ORDER BY ID", null)) {
			while (c.moveToNext())
				list.add(new CourierOrder(c.getLong(0), c.getLong(1), c.getLong(2)));
		}
		return list;
	}

	public long insertLendingOrder(LendingOrder lendingOrder) {
		ContentValues cv = new ContentValues();
		if (lendingOrder.id > 0)
			cv.put("ID", lendingOrder.id);
		cv.put("ORDER_ID", lendingOrder.orderId);
		cv.put("CUSTOMER_HISTORY_ID", lendingOrder.customerHistoryId);
		cv.put("DEBT", lendingOrder.debt);
		cv.put("STATE", lendingOrder.state);
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("LENDING_ORDERS", null, cv);
	}

	public ArrayList<LendingOrder> getLendingOrderList(String where, String[] args) {
		ArrayList<LendingOrder> list = new ArrayList<>();
		try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, STATE, DEBT FROM LENDING_ORDERS"
				+ (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext())
				list.add(new LendingOrder(c.getLong(0), c.getLong(1), c.getLong(2), c.getInt(3), c.getDouble(4)));
		}
		return list;
	}

	/** The master device's id of a remote user's order, null when it has none yet. */
	public RemoteUserOrder getRemoteUserOrder(long orderId) {
		try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID, ORDER_ID, REAL_ORDER_ID FROM REMOTE_USER_ORDER WHERE ORDER_ID=?",
				new String[]{String.valueOf(orderId)})) {
			return c.moveToFirst() ? new RemoteUserOrder(c.getLong(0), c.getLong(1), c.getLong(2)) : null;
		}
	}

	public int updateCourierOrder(CourierOrder courierOrder) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_ID", courierOrder.orderId);
		cv.put("USER_HISTORY_ID", courierOrder.userHistoryId);
		return AppData.dbHelper.getWritableDatabase().update("COURIER_ORDER", cv, "ID=?", new String[]{String.valueOf(courierOrder.id)});
	}

	public int updateLendingOrder(LendingOrder lendingOrder) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_ID", lendingOrder.orderId);
		cv.put("CUSTOMER_HISTORY_ID", lendingOrder.customerHistoryId);
		cv.put("DEBT", lendingOrder.debt);
		cv.put("STATE", lendingOrder.state);
		return AppData.dbHelper.getWritableDatabase().update("LENDING_ORDERS", cv, "ID=?", new String[]{String.valueOf(lendingOrder.id)});
	}

	public int updateRecordOrder(RecordOrder recordOrder) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_ID", recordOrder.orderId);
		cv.put("STATE", recordOrder.state);
		return AppData.dbHelper.getWritableDatabase().update("RECORD_ORDER", cv, "ID=?", new String[]{String.valueOf(recordOrder.id)});
	}

	public ArrayList<RecordOrder> getRecordOrderList() {
		ArrayList<RecordOrder> list = new ArrayList<>();
		try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID, ORDER_ID, STATE FROM RECORD_ORDER ORDER BY ID", null)) {
			while (c.moveToNext())
				list.add(new RecordOrder(c.getLong(0), c.getLong(1), c.getInt(2)));
		}
		return list;
	}

	public void deleteRows(String table, String where, String[] args) {
		AppData.dbHelper.getWritableDatabase().delete(table, where, args);
	}
	// endregion courier and lending orders
}
