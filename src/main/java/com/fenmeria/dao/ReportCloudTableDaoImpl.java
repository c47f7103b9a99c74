package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReportItem;
import com.fenmeria.util.LoggerUtil;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * The report figures of a period, summed by SQL over the open day's orders and the archive
 * together. An order counts in the period of its creation; cancelled orders are left out.
 */
public class ReportCloudTableDaoImpl {

	public static final LoggerUtil logger = new LoggerUtil(ReportCloudTableDaoImpl.class);

	/** Orders of both tables with the columns the reports use, named O. Amounts are stored in hundredths. */
	private static final String ORDERS = "(SELECT ID, USER_HISTORY_ID, CREATED, COMPLETED, ORDER_STATE, ORDER_TYPE, TOTAL_AMOUNT, DISCOUNT_AMOUNT, TAX_AMOUNT, "
			+ "PROFIT, PERSON_COUNT, DELIVERY_TIME FROM ORDERS UNION ALL SELECT ORDER_ID, USER_HISTORY_ID, CREATED, COMPLETED, ORDER_STATE, ORDER_TYPE, "
			+ "TOTAL_AMOUNT, DISCOUNT_AMOUNT, TAX_AMOUNT, PROFIT, PERSON_COUNT, DELIVERY_TIME FROM ARCHIVE_ORDERS) O";

	private static final String PAYMENTS = "(SELECT ORDER_ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME FROM ORDER_PAYMENT UNION ALL "
			+ "SELECT ORDER_ID, PAYMENT_TYPE, PAYMENT_AMOUNT, USER_NAME FROM ARCHIVE_ORDER_PAYMENT) P";

	private static final String ITEMS = "(SELECT ORDER_ID, ITEM_ID, QUANTITY, PROFIT FROM ORDER_ITEM UNION ALL SELECT ORDER_ID, ITEM_ID, QUANTITY, PROFIT "
			+ "FROM ARCHIVE_ORDER_ITEM) I";

	private static final String IN_PERIOD = " O.CREATED >= ? AND O.CREATED < ? AND O.ORDER_STATE <> ?";

	private static String[] period(Date begin, Date end, String... more) {
		String[] args = new String[3 + more.length];
		args[0] = DatabaseHelper.format(begin);
		args[1] = DatabaseHelper.format(end);
		args[2] = String.valueOf(Constants.OrderState.DELETED.getCode());
		System.arraycopy(more, 0, args, 3, more.length);
		return args;
	}

	private static Cursor query(String sql, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		return db.rawQuery(sql, args);
	}

	/** value1: the sales amount of the period, value2: the number of orders. */
	public static ReportItem.SimpleReportItem getSalesByDate(Date begin, Date end) {
		try (Cursor c = query("SELECT IFNULL(SUM(O.TOTAL_AMOUNT), 0) / 100.0, COUNT(*) FROM " + ORDERS + " WHERE" + IN_PERIOD, period(begin, end))) {
			c.moveToNext();
			return new ReportItem.SimpleReportItem("", c.getDouble(0), AppData.symbollocale, (double) c.getLong(1), "");
		}
	}

	/**
	 * One row per payment type (its share in percent and its amount), then five rows: the
	 * total, the profit, the discounts, the taxes and the expenses of the period.
	 */
	public static ArrayList<ReportItem.SimpleReportItem> getPaymentReportByPaymentType(Date begin, Date end) {
		ArrayList<ReportItem.SimpleReportItem> list = new ArrayList<>();
		double total = 0;
		ArrayList<String> names = new ArrayList<>();
		ArrayList<Double> amounts = new ArrayList<>();
		try (Cursor c = query("SELECT IFNULL(T.NAME, P.PAYMENT_TYPE), SUM(P.PAYMENT_AMOUNT) / 100.0 FROM " + PAYMENTS + " JOIN " + ORDERS + " ON O.ID = P.ORDER_ID "
				+ "LEFT JOIN PAYMENT_TYPE T ON T.ID = P.PAYMENT_TYPE WHERE" + IN_PERIOD + " GROUP BY P.PAYMENT_TYPE ORDER BY P.PAYMENT_TYPE", period(begin, end))) {
			while (c.moveToNext()) {
				names.add(c.getString(0));
				amounts.add(c.getDouble(1));
				total += c.getDouble(1);
			}
		}
		for (int i = 0; i < names.size(); i++)
			list.add(new ReportItem.SimpleReportItem(names.get(i), total == 0 ? 0.0 : amounts.get(i) / total * 100, "%", amounts.get(i), AppData.symbollocale));
		list.add(new ReportItem.SimpleReportItem(AppData.appResources.getString(R.string.TotalUPCASE), 100.0, "%", total, AppData.symbollocale));
		try (Cursor c = query("SELECT IFNULL(SUM(O.PROFIT), 0), IFNULL(SUM(O.DISCOUNT_AMOUNT), 0) / 100.0, IFNULL(SUM(O.TAX_AMOUNT), 0) / 100.0 FROM " + ORDERS + " WHERE" + IN_PERIOD,
				period(begin, end))) {
			c.moveToNext();
			list.add(share(AppData.appResources.getString(R.string.reportTotalProfit), c.getDouble(0), total));
			list.add(share(AppData.appResources.getString(R.string.totaldiscount), c.getDouble(1), total));
			list.add(share(AppData.appResources.getString(R.string.default_tax), c.getDouble(2), total));
		}
		String[] dates = {DatabaseHelper.format(begin), DatabaseHelper.format(end), DatabaseHelper.format(begin), DatabaseHelper.format(end)};
		try (Cursor c = query("SELECT IFNULL((SELECT SUM(AMOUNT) FROM EXPENSES WHERE DATE >= ? AND DATE < ?), 0) + "
				+ "IFNULL((SELECT SUM(AMOUNT) FROM ARCHIVE_EXPENSES WHERE DATE >= ? AND DATE < ?), 0)", dates)) {
			c.moveToNext();
			list.add(share(AppData.appResources.getString(R.string.expenses), c.getDouble(0), total));
		}
		return list;
	}

	private static ReportItem.SimpleReportItem share(String name, double amount, double total) {
		return new ReportItem.SimpleReportItem(name, total == 0 ? 0.0 : amount / total * 100, "%", amount, AppData.symbollocale);
	}

	/** One row per user who took payments: the number of payments and their amount; then their total. */
	public static ArrayList<ReportItem.SimpleReportItem> getPaymentReportByUsers(Date begin, Date end) {
		ArrayList<ReportItem.SimpleReportItem> list = new ArrayList<>();
		double count = 0, total = 0;
		try (Cursor c = query("SELECT P.USER_NAME, COUNT(*), SUM(P.PAYMENT_AMOUNT) / 100.0 FROM " + PAYMENTS + " JOIN " + ORDERS + " ON O.ID = P.ORDER_ID WHERE" + IN_PERIOD
				+ " GROUP BY P.USER_NAME ORDER BY 3 DESC", period(begin, end))) {
			while (c.moveToNext()) {
				list.add(new ReportItem.SimpleReportItem(c.getString(0), (double) c.getLong(1), "", c.getDouble(2), AppData.symbollocale));
				count += c.getLong(1);
				total += c.getDouble(2);
			}
		}
		// the total row last, which the report screen drops before charting
		list.add(new ReportItem.SimpleReportItem(AppData.appResources.getString(R.string.TotalUPCASE), count, "", total, AppData.symbollocale));
		return list;
	}

	/** The meals of the period by profit, highest first. */
	public static ArrayList<ReportItem.SimpleReportItem> getReposMostProfit(Date begin, Date end) {
		return byMeal("SUM(I.PROFIT)", begin, end, AppData.symbollocale);
	}

	/**
	 * The meals of the period by quantity sold (quantities are stored in thousandths), highest first:
	 * unit price, share of all sold in percent and quantity, as the report screen reads them; then their total.
	 */
	public static ArrayList<ReportItem.SimpleReportItem> getReposMostSaled(Date begin, Date end) {
		ArrayList<ReportItem.SimpleReportItem> list = new ArrayList<>();
		ArrayList<ReportItem.SimpleReportItem> sold = byMeal("SUM(I.QUANTITY) / 1000.0, IFNULL(M.PRICE / 100.0, 0)", begin, end, "");
		double total = 0;
		for (ReportItem.SimpleReportItem item : sold)
			total += item.getValue1();
		for (ReportItem.SimpleReportItem item : sold)
			list.add(new ReportItem.SimpleReportItem(item.getName(), item.getValue2(), AppData.symbollocale, item.getValue1() / total * 100, "%", item.getValue1(), ""));
		list.add(new ReportItem.SimpleReportItem(AppData.appResources.getString(R.string.TotalUPCASE), 0.0, AppData.symbollocale, 100.0, "%", total, ""));
		return list;
	}

	private static ArrayList<ReportItem.SimpleReportItem> byMeal(String figure, Date begin, Date end, String unit) {
		ArrayList<ReportItem.SimpleReportItem> list = new ArrayList<>();
		try (Cursor c = query("SELECT IFNULL(M.MEAL_NAME, I.ITEM_ID), " + figure + " FROM " + ITEMS + " JOIN " + ORDERS + " ON O.ID = I.ORDER_ID "
				+ "LEFT JOIN MEAL M ON M.ID = I.ITEM_ID WHERE" + IN_PERIOD + " GROUP BY I.ITEM_ID ORDER BY 2 DESC", period(begin, end))) {
			while (c.moveToNext())
				list.add(c.getColumnCount() > 2 ? new ReportItem.SimpleReportItem(c.getString(0), c.getDouble(1), unit, c.getDouble(2), "")
						: new ReportItem.SimpleReportItem(c.getString(0), c.getDouble(1), unit));
		}
		return list;
	}

	/**
	 * The followed meals whose stock is at or below their critical number: stock, critical number and
	 * the stock left in percent of the critical number, as the report screen reads them.
	 */
	public static ArrayList<ReportItem.SimpleReportItem> getCriticaReport() {
		ArrayList<ReportItem.SimpleReportItem> list = new ArrayList<>();
		try (Cursor c = query("SELECT MEAL_NAME, STOCK_NUMBER, UNIT_TYPE_NAME, CRITICAL_STOCK_NUMBER FROM MEAL WHERE STOCK_ALERT = 1 AND STOCK_NUMBER <= CRITICAL_STOCK_NUMBER ORDER BY STOCK_NUMBER",
				null)) {
			while (c.moveToNext())
				list.add(new ReportItem.SimpleReportItem(c.getString(0), c.getDouble(1), c.getString(2), c.getDouble(3), c.getString(2),
						c.getDouble(3) > 0 ? c.getDouble(1) / c.getDouble(3) * 100 : 0.0, "%"));
		}
		return list;
	}

	/** Every payment of the period with its order, in its orderPaymentItemList. */
	public static ReportItem.SimpleReportItem getPaymentsListBasedOrders(Date begin, Date end) {
		ReportItem.SimpleReportItem item = new ReportItem.SimpleReportItem("");
		try (Cursor c = query("SELECT O.ID, IFNULL(T.NAME, P.PAYMENT_TYPE), P.PAYMENT_AMOUNT / 100.0, O.DISCOUNT_AMOUNT / 100.0, P.USER_NAME, O.COMPLETED, O.ORDER_TYPE FROM " + PAYMENTS
				+ " JOIN " + ORDERS + " ON O.ID = P.ORDER_ID LEFT JOIN PAYMENT_TYPE T ON T.ID = P.PAYMENT_TYPE WHERE" + IN_PERIOD + " ORDER BY O.ID", period(begin, end))) {
			while (c.moveToNext()) {
				ReportItem.OrderPaymentItem payment = new ReportItem.OrderPaymentItem(c.getLong(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getString(4),
						DatabaseHelper.parse(c.getString(5)));
				payment.orderType = String.valueOf(c.getInt(6));
				item.orderPaymentItemList.add(payment);
			}
		}
		return item;
	}

	/**
	 * The products sold in the period, in its orderProductItemList: one row per product and price
	 * (from the product's history), with the quantities (stored in thousandths) and the total at the
	 * discount price where there is one.
	 */
	public static ReportItem.SimpleReportItem getProductsDetail(Date begin, Date end) {
		ReportItem.SimpleReportItem item = new ReportItem.SimpleReportItem("");
		try (Cursor c = query("SELECT I.ITEM_ID, IFNULL(MH.MEAL_NAME, I.ITEM_ID), IFNULL(MH.PRICE / 100.0, 0), IFNULL(MH.DISCOUNT_PRICE, 0), SUM(I.QUANTITY) / 1000.0, "
				+ "SUM(I.IKRAM) / 1000.0, SUM(I.ZAYI) / 1000.0, SUM(I.QUANTITY / 1000.0 * (CASE WHEN MH.DISCOUNT_PRICE > 0 THEN MH.DISCOUNT_PRICE ELSE IFNULL(MH.PRICE / 100.0, 0) END)) "
				+ "FROM (SELECT ORDER_ID, ITEM_ID, QUANTITY, IKRAM, ZAYI, ITEM_HISTORY_ID FROM ORDER_ITEM WHERE TYPE = 1 UNION ALL "
				+ "SELECT ORDER_ID, ITEM_ID, QUANTITY, IKRAM, ZAYI, ITEM_HISTORY_ID FROM ARCHIVE_ORDER_ITEM WHERE TYPE = 1) I JOIN " + ORDERS + " ON O.ID = I.ORDER_ID "
				+ "LEFT JOIN MEAL_HISTORY MH ON MH.HID = I.ITEM_HISTORY_ID WHERE" + IN_PERIOD + " GROUP BY I.ITEM_ID, MH.PRICE, MH.DISCOUNT_PRICE ORDER BY I.ITEM_ID",
				period(begin, end))) {
			while (c.moveToNext()) {
				ReportItem.OrderProductItem product = new ReportItem.OrderProductItem();
				product.orderNumber = String.valueOf(c.getLong(0));
				product.name = c.getString(1);
				product.unitprice = c.getDouble(2);
				product.discountprice = c.getDouble(3);
				product.quantity = c.getDouble(4);
				product.ikram = c.getDouble(5);
				product.zayi = c.getDouble(6);
				product.totalprice = c.getDouble(7);
				item.orderProductItemList.add(product);
			}
		}
		return item;
	}

	/** One row per order of the period, with its user and, for delivery orders, its customer. */
	public static ArrayList<ReportItem.OrderDetailReportItem> getOrderDetailsByDateRange(Date begin, Date end) {
		ArrayList<ReportItem.OrderDetailReportItem> list = new ArrayList<>();
		try (Cursor c = query("SELECT O.ID, O.ORDER_TYPE, O.ORDER_STATE, O.TOTAL_AMOUNT / 100.0, U.USER_NAME, O.PERSON_COUNT, O.CREATED, O.COMPLETED, O.DELIVERY_TIME, "
				+ "CH.NAME, CH.PHONE, CH.E_MAIL, (SELECT GROUP_CONCAT(IFNULL(T.NAME, P.PAYMENT_TYPE)) FROM " + PAYMENTS + " LEFT JOIN PAYMENT_TYPE T ON T.ID = P.PAYMENT_TYPE "
				+ "WHERE P.ORDER_ID = O.ID) FROM " + ORDERS + " LEFT JOIN USER_HISTORY U ON U.HID = O.USER_HISTORY_ID "
				+ "LEFT JOIN (SELECT ORDER_ID, CUSTOMER_HISTORY_ID FROM POCKET_ORDERS UNION ALL SELECT ORDER_ID, CUSTOMER_HISTORY_ID FROM ARCHIVE_POCKET_ORDERS) PO "
				+ "ON PO.ORDER_ID = O.ID LEFT JOIN CUSTOMER_HISTORY CH ON CH.HID = PO.CUSTOMER_HISTORY_ID WHERE" + IN_PERIOD + " ORDER BY O.ID", period(begin, end))) {
			while (c.moveToNext()) {
				ReportItem.OrderDetailReportItem detail = new ReportItem.OrderDetailReportItem();
				detail.orderId = String.valueOf(c.getLong(0));
				detail.orderType = String.valueOf(c.getInt(1));
				detail.orderState = c.getInt(2);
				detail.totalAmount = c.getDouble(3);
				detail.userName = c.getString(4);
				detail.personCount = c.getInt(5);
				detail.created = c.getString(6);
				detail.completed = c.getString(7);
				detail.deliveryTime = c.getString(8);
				detail.name = c.getString(9);
				detail.phone = c.getString(10);
				detail.email = c.getString(11);
				detail.paymentType = c.getString(12);
				list.add(detail);
			}
		}
		return list;
	}
}
