package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.dao.MealDaoImpl;
import com.fenmeria.dao.MenuDaoImpl;
import com.fenmeria.dao.OrderDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.Order;
import com.fenmeria.model.RemoteUserOrder;
import com.fenmeria.model.Order_Table;
import com.fenmeria.model.OrderBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderServiceImpl implements OrderService {

    public final OrderDaoImpl orderDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public OrderServiceImpl(OrderDaoImpl orderDao, CloudOperationDaoImpl cloudOperationDao) {
        this.orderDao = orderDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    private void record(int action, long orderId, Constants.CloudOperationType type) {
        cloudOperationDao.record(action, Constants.TableName.ORDER.getDescription(), orderId, type.getCode());
    }

    @Override
    public Order getOrder(long id) {
        return orderDao.getOrder(id, false);
    }

    /** The open day's orders with their lists. */
    @Override
    public ArrayList<Order> getOrderList() {
        return withLists(orderDao.queryOrders(false, null, null, null));
    }

    /** The open day's orders of one type (OrderType code); ALL gives every order. */
    @Override
    public ArrayList<Order> getOrderList(int orderType) {
        if (orderType == Constants.OrderType.ALL.getCode())
            return getOrderList();
        return withLists(orderDao.queryOrders(false, "ORDER_TYPE=?", new String[]{String.valueOf(orderType)}, null));
    }

    /**
     * A page of the open day's orders of one type (ALL for every type) for the active order lists:
     * sorted by DURATION, the orders completed before date, latest first; sorted by ORDER_ID, the
     * orders with an id below startIndex, highest first.
     */
    @Override
    public ArrayList<Order> getOrderList(int startIndex, int pageSize, int orderType, Date date, int sortType, int payment) {
        return orderPage(orderType, date, sortType, startIndex, pageSize);
    }

    /** The same page continuing below lastOrderId (sorted by ORDER_ID). */
    @Override
    public ArrayList<Order> getOrderListRepos(int startIndex, int pageSize, int orderType, Date date, int sortType, int payment, int lastOrderId) {
        return orderPage(orderType, date, sortType, lastOrderId, pageSize);
    }

    private ArrayList<Order> orderPage(int orderType, Date date, int sortType, int belowId, int pageSize) {
        ArrayList<String> where = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        if (orderType != Constants.OrderType.ALL.getCode()) {
            where.add("ORDER_TYPE=?");
            args.add(String.valueOf(orderType));
        }
        String orderBy;
        if (sortType == Constants.OrderSortType.DURATION.getCode()) {
            if (date != null) {
                where.add("COMPLETED<?");
                args.add(DatabaseHelper.format(date));
            }
            orderBy = "COMPLETED DESC, ID DESC";
        } else {
            if (belowId > 0) {
                where.add("ID<?");
                args.add(String.valueOf(belowId));
            }
            orderBy = "ID DESC";
        }
        return withLists(orderDao.queryOrders(false, where.isEmpty() ? null : String.join(" AND ", where),
                where.isEmpty() ? null : args.toArray(new String[0]), orderBy + " LIMIT " + pageSize));
    }

    private ArrayList<Order> withLists(ArrayList<Order> orders) {
        for (Order order : orders) {
            order.setOrderItemList(orderDao.getOrderItemList(false, "ORDER_ID=?", new String[]{String.valueOf(order.getId())}));
            order.setEditHistoryList(orderDao.getEditHistoryList(order.getId()));
        }
        return orders;
    }

    @Override
    public long insert(Order order, int action) {
        long id = orderDao.insert(order, amountScale(action));
        record(action, id, Constants.CloudOperationType.INSERT);
        return id;
    }

    @Override
    public void update(Order order, int action) {
        orderDao.update(order, amountScale(action));
        record(action, order.getId(), Constants.CloudOperationType.UPDATE);
    }

    /**
     * The app's screens save orders with plain amounts (12.50), which are stored in hundredths;
     * orders from the cloud arrive as stored.
     */
    public static double amountScale(int action) {
        return action == Constants.DataOperationAction.LOCALDB.getAction() ? 100 : 1;
    }

    @Override
    public void delete(Order order, int action) {
        deleteOrder(order.getId(), action);
    }

    @Override
    public void deleteOrder(long orderId, int action) {
        orderDao.delete(orderId);
        record(action, orderId, Constants.CloudOperationType.DELETE);
    }

    /** Sets the state and adds the edit history row telling who changed it. */
    @Override
    public void updateOrderState(long orderId, int orderState, Order.EditHistory editHistory, int action) {
        orderDao.updateOrderState(orderId, orderState);
        if (editHistory != null)
            orderDao.insertEditHistory(orderId, editHistory);
        record(action, orderId, Constants.CloudOperationType.UPDATE);
    }

    @Override
    public ArrayList<Order.OrderItem> getOrderItemListByOrderId(long orderId) {
        return orderDao.getOrderItemList(false, "ORDER_ID=?", new String[]{String.valueOf(orderId)});
    }

    @Override
    public ArrayList<Order.OrderItem.OrderItemOption> getOrderItemOptionListByOrderId(long orderId) {
        return orderDao.getOptionList(false, "ORDER_ID=?", new String[]{String.valueOf(orderId)});
    }

    @Override
    public ArrayList<Order.OrderItem.OrderItemProduct> getOrderItemProductListByOrderId(long orderId) {
        return orderDao.getProductList(false, "ORDER_ID=?", new String[]{String.valueOf(orderId)});
    }

    /** Items of open orders that are this meal or menu. */
    @Override
    public ArrayList<Order.OrderItem> getOrderItemListByProductId(long itemId) {
        return orderDao.getOrderItemList(false, "ITEM_ID=?", new String[]{String.valueOf(itemId)});
    }

    @Override
    public void updateOrderItem(Order.OrderItem orderItem, int action) {
        orderDao.updateOrderItem(orderItem);
        cloudOperationDao.record(action, Constants.TableName.ORDER.getDescription(), orderItem.getOrderId(),
                Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode());
    }

    @Override
    public void updateOrderItemList(List<Order.OrderItem> orderItems, int action) {
        for (Order.OrderItem item : orderItems)
            updateOrderItem(item, action);
    }

    @Override
    public ArrayList<Order.Payment> getOrderPaymentList(long orderId) {
        return orderDao.getPaymentList(false, orderId);
    }

    /**
     * Stores the payments of paymentList that are not already stored (in previousPaymentList). New
     * payments carry a stand-in id (-1, or 1 from the customer's record), so a payment counts as
     * stored only when it is one of the stored ones itself.
     */
    @Override
    public void addOrderPayment(List<Order.Payment> paymentList, List<Order.Payment> previousPaymentList) {
        for (Order.Payment payment : paymentList) {
            if (previousPaymentList == null || !previousPaymentList.contains(payment))
                payment.id = orderDao.insertPayment(payment.getOrderId(), payment);
        }
    }

    @Override
    public ArrayList<Order.EditHistory> getOrderEditHistoryList(Order order) {
        return orderDao.getEditHistoryList(order.getId());
    }

    public Order.Discount getOrderDiscount(long orderId) {
        Order order = orderDao.getOrder(orderId, false);
        return order == null ? null : order.getDiscount();
    }

    /** Takes the tax off the order: the total loses the tax amount. */
    @Override
    public void clearTax(Order order, int action) {
        Order stored = orderDao.getOrder(order.getId(), false);
        if (stored != null && stored.getTax() != null) {
            stored.setTotalAmount(stored.getTotalAmount() - stored.getTax().getAmount());
            stored.setTax(null);
            orderDao.update(stored);
            record(action, order.getId(), Constants.CloudOperationType.UPDATE);
        }
    }

    /** Open orders that are not completed yet. */
    @Override
    public long getActiveOrderCount() {
        return orderDao.count("SELECT COUNT(*) FROM ORDERS WHERE ORDER_STATE<>?", new String[]{String.valueOf(Constants.OrderState.ORDER_COMPLETED.getCode())});
    }

    /** Online orders waiting to be accepted. */
    @Override
    public long getNewOnlineOrdersCount() {
        return orderDao.count("SELECT COUNT(*) FROM ORDERS WHERE ORDER_TYPE=? AND ORDER_STATE=?",
                new String[]{String.valueOf(Constants.OrderType.ONLINE_ORDER.getCode()), String.valueOf(Constants.OrderState.PENDING.getCode())});
    }

    /** The order's number within the open day: 1 for the day's first order. */
    @Override
    public long getOrderNumber(long orderId) {
        return orderDao.count("SELECT COUNT(*) FROM ORDERS WHERE ID<=?", new String[]{String.valueOf(orderId)});
    }

    @Override
    public long getTableSize() {
        return orderDao.count("SELECT COUNT(*) FROM ORDERS", null);
    }

    /** When the newest open order was completed (last changed), null without orders. */
    @Override
    public Date getMaxDate() {
        ArrayList<Order> list = orderDao.queryOrders(false, null, null, "COMPLETED DESC LIMIT 1");
        return list.isEmpty() ? null : list.get(0).getCompleted();
    }

    @Override
    public Order getArchiveOrder(long id) {
        return orderDao.getOrder(id, true);
    }

    @Override
    public ArrayList<Order.OrderItem> getArchieveOrderItemList(long orderId) {
        return orderDao.getOrderItemList(true, "ORDER_ID=?", new String[]{String.valueOf(orderId)});
    }

    @Override
    public ArrayList<Order.Payment> getArchiveOrderPaymentListByOrder(long orderId) {
        return orderDao.getPaymentList(true, orderId);
    }

    /**
     * The customer's orders (the customer given by any of its history rows): 0 all of them (its
     * pocket orders and its orders on account), 1 its orders on account (LENDING_ORDERS), any other
     * value its pocket orders of that OrderType.
     */
    @Override
    public ArrayList<Order> getCustomerOrderList(int orderType, long customerHistoryId) {
        return customerOrders(false, orderType, customerHistoryId);
    }

    @Override
    public ArrayList<Order> getArchiveCustomerOrderList(int orderType, long customerHistoryId) {
        return customerOrders(true, orderType, customerHistoryId);
    }

    private ArrayList<Order> customerOrders(boolean archive, int orderType, long customerHistoryId) {
        String histories = "(SELECT HID FROM CUSTOMER_HISTORY WHERE ID=(SELECT ID FROM CUSTOMER_HISTORY WHERE HID=?))";
        String onAccount = "ID IN (SELECT ORDER_ID FROM LENDING_ORDERS WHERE CUSTOMER_HISTORY_ID IN " + histories + ")";
        String id = String.valueOf(customerHistoryId);
        if (orderType == 1)
            return orderDao.queryOrders(archive, onAccount, new String[]{id}, "ID DESC");
        String where = "ID IN (SELECT ORDER_ID FROM " + (archive ? "ARCHIVE_" : "") + "POCKET_ORDERS WHERE CUSTOMER_HISTORY_ID IN " + histories + ")";
        String[] args = new String[]{id};
        if (orderType == Constants.OrderType.ALL.getCode()) {
            where = "(" + where + " OR " + onAccount + ")";
            args = new String[]{id, id};
        } else {
            where += " AND ORDER_TYPE=?";
            args = new String[]{id, String.valueOf(orderType)};
        }
        return orderDao.queryOrders(archive, where, args, "ID DESC");
    }

    @Override
    public void deleteAllOrders() {
        orderDao.deleteAll(false);
    }

    public void deleteAllArcieveOrders() {
        orderDao.deleteAll(true);
    }

    /** Closed days' orders (the archive). */
    public long getArchieveTableSize() {
        return orderDao.count("SELECT COUNT(*) FROM ARCHIVE_ORDERS", null);
    }

    /** The open order last changed; an empty order (id 0) when there are no orders. */
    public Order getMaxOrderDate() {
        ArrayList<Order> list = orderDao.queryOrders(false, null, null, "COMPLETED DESC, ID DESC LIMIT 1");
        return list.isEmpty() ? new OrderBuilder().id(0).build() : list.get(0);
    }

    public ArrayList<Order> getOrderListArchive() {
        return orderDao.queryOrders(true, null, null, null);
    }

    private static String[] range(Date begin, Date end) {
        return new String[]{DatabaseHelper.format(begin), DatabaseHelper.format(end)};
    }

    /** Open orders created from begin to end. */
    public ArrayList<Order> getOrderListReport(Date begin, Date end) {
        return orderDao.queryOrders(false, "CREATED BETWEEN ? AND ?", range(begin, end), null);
    }

    public ArrayList<Order> getOrderListArchiveReport(Date begin, Date end) {
        return orderDao.queryOrders(true, "CREATED BETWEEN ? AND ?", range(begin, end), null);
    }

    private static final String CANCELED = " WHERE ORDER_STATE=? AND CREATED BETWEEN ? AND ?";

    /** Orders of the period (open and archived) that were cancelled. */
    public long getCanceledOrderListCount(Date begin, Date end) {
        String state = String.valueOf(Constants.OrderState.DELETED.getCode());
        String[] args = {state, DatabaseHelper.format(begin), DatabaseHelper.format(end), state, DatabaseHelper.format(begin), DatabaseHelper.format(end)};
        return orderDao.count("SELECT (SELECT COUNT(*) FROM ORDERS" + CANCELED + ") + (SELECT COUNT(*) FROM ARCHIVE_ORDERS" + CANCELED + ")", args);
    }

    public double getCanceledOrderListTotalAmount(Date begin, Date end) {
        double total = 0;
        for (Order order : orderDao.queryOrders(false, "ORDER_STATE=? AND CREATED BETWEEN ? AND ?",
                new String[]{String.valueOf(Constants.OrderState.DELETED.getCode()), DatabaseHelper.format(begin), DatabaseHelper.format(end)}, null))
            total += order.getTotalAmount();
        for (Order order : orderDao.queryOrders(true, "ORDER_STATE=? AND CREATED BETWEEN ? AND ?",
                new String[]{String.valueOf(Constants.OrderState.DELETED.getCode()), DatabaseHelper.format(begin), DatabaseHelper.format(end)}, null))
            total += order.getTotalAmount();
        return total;
    }

    /**
     * Waiter licences are asked for once the free waiter orders are used up: when the orders
     * taken by waiter users (open and archived) pass the free order limit.
     */
    public boolean isWaiterLicenceEnable() {
        String role = String.valueOf(Constants.RoleCode.WAITER.getDescription());
        String byWaiter = " WHERE USER_HISTORY_ID IN (SELECT HID FROM USER_HISTORY WHERE ROLE=?)";
        long waiterOrders = orderDao.count("SELECT (SELECT COUNT(*) FROM ORDERS" + byWaiter + ") + (SELECT COUNT(*) FROM ARCHIVE_ORDERS" + byWaiter + ")",
                new String[]{role, role});
        return waiterOrders > Constants.ORDERSIZELIMITPLAYSTORE;
    }

    // region courier and lending orders
    /** Records which courier (by user history) takes the order out. */
    public long insertCourierOrder(CourierOrder courierOrder, int action) {
        long id = orderDao.insertCourierOrder(courierOrder);
        cloudOperationDao.record(action, Constants.TableName.COURIER_ORDERS.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    public long insertCourierOrder(CourierOrder courierOrder) {
        return insertCourierOrder(courierOrder, Constants.DataOperationAction.LOCALDB.getAction());
    }

    /** Marks the order for recording (RECORD_ORDERS). */
    public long insertRecordOrder(RecordOrder recordOrder, int action) {
        long id = orderDao.insertRecordOrder(recordOrder);
        cloudOperationDao.record(action, Constants.TableName.RECORD_ORDERS.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    public long insertRecordOrder(RecordOrder recordOrder) {
        return insertRecordOrder(recordOrder, Constants.DataOperationAction.LOCALDB.getAction());
    }

    public ArrayList<CourierOrder> getCourierOrderList() {
        return orderDao.getCourierOrderList();
    }

    public void deleteCourierOrder(long id, int action) {
        orderDao.deleteRows("COURIER_ORDER", "ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(action, Constants.TableName.COURIER_ORDERS.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    public void deleteAllCourierOrders() {
        orderDao.deleteRows("COURIER_ORDER", null, null);
    }

    /** Records that the order was taken on credit by the customer, with the amount owed. */
    public long insertLendingOrder(LendingOrder lendingOrder, int action) {
        long id = orderDao.insertLendingOrder(lendingOrder);
        cloudOperationDao.record(action, Constants.TableName.LENDING_ORDERS.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    /** The credit record of the order, null when the order was not taken on credit. */
    public LendingOrder getLendingOrderWithOrder(int orderId) {
        ArrayList<LendingOrder> list = orderDao.getLendingOrderList("ORDER_ID=?", new String[]{String.valueOf(orderId)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public RemoteUserOrder getRemoteUserOrder(long orderId) {
        return orderDao.getRemoteUserOrder(orderId);
    }

    public ArrayList<LendingOrder> getLendingOrderList() {
        return orderDao.getLendingOrderList(null, null);
    }

    public void deleteLendingOrder(long id, int action) {
        orderDao.deleteRows("LENDING_ORDERS", "ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(action, Constants.TableName.LENDING_ORDERS.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    public void deleteAllLendingOrders() {
        orderDao.deleteRows("LENDING_ORDERS", null, null);
    }

    public void deleteAllOrderTable() {
        orderDao.deleteRows("ORDER_TABLE", null, null);
    }

    public void deleteAllRecordOrders() {
        orderDao.deleteRows("RECORD_ORDER", null, null);
    }

    public void updateCourierOrder(CourierOrder courierOrder, int action) {
        orderDao.updateCourierOrder(courierOrder);
        cloudOperationDao.record(action, Constants.TableName.COURIER_ORDERS.getDescription(), courierOrder.id, Constants.CloudOperationType.UPDATE.getCode());
    }

    public void updateLendingOrder(LendingOrder lendingOrder, int action) {
        orderDao.updateLendingOrder(lendingOrder);
        cloudOperationDao.record(action, Constants.TableName.LENDING_ORDERS.getDescription(), lendingOrder.id, Constants.CloudOperationType.UPDATE.getCode());
    }

    public void updateRecordOrder(RecordOrder recordOrder, int action) {
        orderDao.updateRecordOrder(recordOrder);
        cloudOperationDao.record(action, Constants.TableName.RECORD_ORDERS.getDescription(), recordOrder.id, Constants.CloudOperationType.UPDATE.getCode());
    }

    public ArrayList<RecordOrder> getRecordOrderList() {
        return orderDao.getRecordOrderList();
    }

    public void deleteRecordOrder(long id, int action) {
        orderDao.deleteRows("RECORD_ORDER", "ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(action, Constants.TableName.RECORD_ORDERS.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }
    // endregion courier and lending orders

    /** The order's lines for the older order screens. */
    @Override
    public ArrayList<Order.OrderMeal> getOrderMealList(long orderId) {
        Order order = new Order();
        order.setId(orderId);
        return orderDao.getOrderMealList(order);
    }

    /** The options of the order's lines for the older order screens. */
    @Override
    public ArrayList<Order.OrderMealProperty> getOrderMealPropertyListByOrder(long orderId) {
        Order order = new Order();
        order.setId(orderId);
        return orderDao.getOrderMealPropertyList(order);
    }

    /** The options of an archived order's lines for the older order screens. */
    @Override
    public ArrayList<Order.OrderMealProperty> getArchieveOrderMealPropertyListByOrder(long orderId) {
        Order order = new Order();
        order.setId(orderId);
        return orderDao.getOrderMealPropertyList(order, true);
    }

    /** Adds a history row to the order: the logged-in user did detailCode (OrderDetailCode) now. */
    @Override
    public void setOrderEditHistoryList(Order order, int detailCode) {
        long userHistoryId = orderDao.count("SELECT MAX(HID) FROM USER_HISTORY WHERE ID=?", new String[]{String.valueOf(AppData.user.getId())});
        orderDao.insertEditHistory(order.getId(), new Order.EditHistory(order.getId(), -1, userHistoryId, Constants.Action.UPDATE.getCode(), detailCode, new Date()));
        record(Constants.DataOperationAction.LOCALDB.getAction(), order.getId(), Constants.CloudOperationType.UPDATE);
    }

    /**
     * The order's debt is settled: its credit record turns PAID and its payments of the "tick"
     * (on credit) type are taken away, so the real payments added next take their place.
     */
    @Override
    public void cleanLendingOrder(int orderId, long tickPaymentTypeId) {
        cleanLending(false, orderId, tickPaymentTypeId);
    }

    /** The same for an order of a closed day (its payments are in the archive). */
    @Override
    public void cleanLendingOrderArchive(int orderId, long tickPaymentTypeId) {
        cleanLending(true, orderId, tickPaymentTypeId);
    }

    private void cleanLending(boolean archive, int orderId, long tickPaymentTypeId) {
        LendingOrder lendingOrder = getLendingOrderWithOrder(orderId);
        if (lendingOrder != null) {
            lendingOrder.state = Constants.LendingState.PAID.getCode();
            updateLendingOrder(lendingOrder, Constants.DataOperationAction.LOCALDB.getAction());
        }
        orderDao.deleteRows(archive ? "ARCHIVE_ORDER_PAYMENT" : "ORDER_PAYMENT", "ORDER_ID=? AND PAYMENT_TYPE=?",
                new String[]{String.valueOf(orderId), String.valueOf(tickPaymentTypeId)});
    }

    @Override
    public ArrayList<Order_Table> getOrderTableList() {
        return orderDao.getOrderTableList(null, null);
    }

    /** The ORDER_TABLE row with this id; null when there is none. */
    @Override
    public Order_Table getOrderTable(int id) {
        ArrayList<Order_Table> list = orderDao.getOrderTableList("ID=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The options of one order line (OrderMeal.orderMealId). */
    @Override
    public ArrayList<Order.OrderMealProperty> getOrderMealPropertyList(long orderMealId) {
        return orderDao.getOrderMealPropertyListOfLine(orderMealId);
    }

    /** Stores an ORDER_TABLE row read from the cloud over the row with its id. */
    public long insertOrderTable(Order_Table orderTable) {
        return orderDao.insertOrderTable(orderTable);
    }

    /** Removes the ORDER_TABLE row with this id. */
    @Override
    public void deleteTableOrder(int id) {
        orderDao.deleteRows("ORDER_TABLE", "ID=?", new String[]{String.valueOf(id)});
    }

    /**
     * The products of a category as the order screens list them: its enabled meals (type 1),
     * then its enabled set menus (type 0).
     */
    public ArrayList<OrderProduct> getOrderProducts(long categoryId) {
        return orderProducts(categoryId, true);
    }

    /** The same list for the product management screen, disabled products included. */
    public ArrayList<OrderProduct> getOrderProductsToManage(long categoryId) {
        return orderProducts(categoryId, false);
    }

    private ArrayList<OrderProduct> orderProducts(long categoryId, boolean enabledOnly) {
        ArrayList<OrderProduct> list = new ArrayList<>();
        String[] args = new String[]{String.valueOf(categoryId)};
        for (Meal meal : new MealDaoImpl(null).query("M.CATEGORY_ID=?" + (enabledOnly ? " AND M.ENABLED=1" : ""), args, null)) {
            OrderProduct product = new OrderProduct();
            product.type = 1;
            product.object = meal;
            list.add(product);
        }
        for (Menu menu : new MenuDaoImpl(null).query("CATEGORY_ID=?" + (enabledOnly ? " AND ENABLED=1" : ""), args)) {
            OrderProduct product = new OrderProduct();
            product.type = 0;
            product.object = menu;
            list.add(product);
        }
        return list;
    }
}
