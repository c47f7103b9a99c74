package com.fenmeria.services;

import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.model.Order;
import com.fenmeria.model.RemoteUserOrder;
import com.fenmeria.model.Order_Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface OrderService {

    Order getOrder(long id);

    ArrayList<Order> getOrderList();

    ArrayList<Order> getOrderList(int orderType);

    long insert(Order order, int action);

    void update(Order order, int action);

    void delete(Order order, int action);

    void deleteOrder(long orderId, int action);

    void updateOrderState(long orderId, int orderState, Order.EditHistory editHistory, int action);

    ArrayList<Order.OrderItem> getOrderItemListByOrderId(long orderId);

    ArrayList<Order.OrderItem.OrderItemOption> getOrderItemOptionListByOrderId(long orderId);

    ArrayList<Order.OrderItem.OrderItemProduct> getOrderItemProductListByOrderId(long orderId);

    ArrayList<Order.OrderItem> getOrderItemListByProductId(long itemId);

    void updateOrderItem(Order.OrderItem orderItem, int action);

    void updateOrderItemList(List<Order.OrderItem> orderItems, int action);

    ArrayList<Order.Payment> getOrderPaymentList(long orderId);

    void addOrderPayment(List<Order.Payment> paymentList, List<Order.Payment> previousPaymentList);

    ArrayList<Order.EditHistory> getOrderEditHistoryList(Order order);

    void clearTax(Order order, int action);

    long getActiveOrderCount();

    long getNewOnlineOrdersCount();

    long getOrderNumber(long orderId);

    long getTableSize();

    long getArchieveTableSize();

    Date getMaxDate();

    Order getArchiveOrder(long id);

    ArrayList<Order.OrderItem> getArchieveOrderItemList(long orderId);

    ArrayList<Order.Payment> getArchiveOrderPaymentListByOrder(long orderId);

    ArrayList<Order> getCustomerOrderList(int orderType, long customerHistoryId);

    ArrayList<Order> getArchiveCustomerOrderList(int orderType, long customerHistoryId);

    void deleteAllOrders();

    RemoteUserOrder getRemoteUserOrder(long orderId);
    void deleteAllOrderTable();

    Order.Discount getOrderDiscount(long orderId);

    Order getMaxOrderDate();

    boolean isWaiterLicenceEnable();

    long insertCourierOrder(CourierOrder courierOrder, int action);

    long insertRecordOrder(RecordOrder recordOrder, int action);

    long insertRecordOrder(RecordOrder recordOrder);

    long insertLendingOrder(LendingOrder lendingOrder, int action);

    LendingOrder getLendingOrderWithOrder(int orderId);
    ArrayList<RecordOrder> getRecordOrderList();

    ArrayList<LendingOrder> getLendingOrderList();

    ArrayList<CourierOrder> getCourierOrderList();

    ArrayList<Order> getOrderListArchive();

    ArrayList<Order.OrderMeal> getOrderMealList(long orderId);

    ArrayList<Order.OrderMealProperty> getOrderMealPropertyListByOrder(long orderId);

    ArrayList<Order.OrderMealProperty> getArchieveOrderMealPropertyListByOrder(long orderId);

    void setOrderEditHistoryList(Order order, int detailCode);

    void cleanLendingOrder(int orderId, long tickPaymentTypeId);

    void cleanLendingOrderArchive(int orderId, long tickPaymentTypeId);

    ArrayList<Order_Table> getOrderTableList();

    Order_Table getOrderTable(int id);

    long insertOrderTable(Order_Table orderTable);

    ArrayList<Order.OrderMealProperty> getOrderMealPropertyList(long orderMealId);

    void deleteTableOrder(int id);
}
