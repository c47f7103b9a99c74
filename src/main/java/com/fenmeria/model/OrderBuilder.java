package com.fenmeria.model;

import java.util.Date;
import java.util.List;

/** Builds an Order field by field. */
public class OrderBuilder {

    private final Order order = new Order();

    public OrderBuilder id(long id) { order.id = id; return this; }

    public OrderBuilder created(Date created) { order.created = created; return this; }

    public OrderBuilder completed(Date completed) { order.completed = completed; return this; }

    public OrderBuilder deliveryTime(Date deliveryTime) { order.deliveryTime = deliveryTime; return this; }

    public OrderBuilder orderNote(String orderNote) { order.orderNote = orderNote; return this; }

    public OrderBuilder orderType(int orderType) { order.orderType = orderType; return this; }

    public OrderBuilder orderState(int orderState) { order.orderState = orderState; return this; }

    public OrderBuilder discount(Order.Discount discount) { order.discount = discount; return this; }

    public OrderBuilder tax(Order.Tax tax) { order.tax = tax; return this; }

    public OrderBuilder totalAmount(double totalAmount) { order.totalAmount = totalAmount; return this; }

    public OrderBuilder profit(double profit) { order.profit = profit; return this; }

    public OrderBuilder userHistoryId(long userHistoryId) { order.userHistoryId = userHistoryId; return this; }

    public OrderBuilder tableHistoryId(long tableHistoryId) { order.tableHistoryId = tableHistoryId; return this; }

    public OrderBuilder localIPAddress(String localIPAddress) { order.localIPAddress = localIPAddress; return this; }

    public OrderBuilder personCount(int personCount) { order.personCount = personCount; return this; }

    public OrderBuilder action(Constants.Action action) { order.action = action; return this; }

    public OrderBuilder paymentList(List<Order.Payment> paymentList) { order.paymentList = paymentList; return this; }

    public OrderBuilder editHistoryList(List<Order.EditHistory> editHistoryList) { order.editHistoryList = editHistoryList; return this; }

    public OrderBuilder orderItemList(List<Order.OrderItem> orderItemList) { order.orderItemList = orderItemList; return this; }

    public Order build() { return order; }
}
