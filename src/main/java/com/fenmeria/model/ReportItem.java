package com.fenmeria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of the reports. A SimpleReportItem is a named row with up to four values, each with its
 * unit (a header row has none); some rows also carry the options sold with a product, the report
 * method they came from, or the payments and products they sum up.
 */
public class ReportItem implements Serializable {

    public ReportItem() {
    }

    public static class SimpleReportItem implements Serializable {
        public String name;
        public Double value1;
        public String value1Unit;
        public Double value2;
        public String value2Unit;
        public Double value3;
        public String value3Unit;
        public Double value4;
        public String value4Unit;
        /** How many values the row shows (0 for a header row). */
        public int valueCounter;
        public List<Order.OrderMealProperty> orderMealPropertyList;
        public String action;
        public List<OrderPaymentItem> orderPaymentItemList = new ArrayList<>();
        public List<OrderProductItem> orderProductItemList = new ArrayList<>();

        public SimpleReportItem(String name) {
            this.name = name;
            this.valueCounter = 0;
        }

        public SimpleReportItem(String name, Double value1, String value1Unit) {
            this.name = name;
            this.value1 = value1;
            this.value1Unit = value1Unit;
            this.valueCounter = 1;
        }

        public SimpleReportItem(String name, Double value1, String value1Unit, Double value2, String value2Unit) {
            this(name, value1, value1Unit);
            this.value2 = value2;
            this.value2Unit = value2Unit;
            this.valueCounter = 2;
        }

        public SimpleReportItem(String name, Double value1, String value1Unit, Double value2, String value2Unit,
                                Double value3, String value3Unit) {
            this(name, value1, value1Unit, value2, value2Unit);
            this.value3 = value3;
            this.value3Unit = value3Unit;
            this.valueCounter = 3;
        }

        public SimpleReportItem(String name, Double value1, String value1Unit, Double value2, String value2Unit,
                                Double value3, String value3Unit, List<Order.OrderMealProperty> orderMealPropertyList) {
            this(name, value1, value1Unit, value2, value2Unit, value3, value3Unit);
            this.orderMealPropertyList = orderMealPropertyList;
        }

        public SimpleReportItem(String name, Double value1, String value1Unit, Double value2, String value2Unit,
                                Double value3, String value3Unit, List<Order.OrderMealProperty> orderMealPropertyList,
                                String action) {
            this(name, value1, value1Unit, value2, value2Unit, value3, value3Unit, orderMealPropertyList);
            this.action = action;
        }

        public SimpleReportItem(String name, Double value1, String value1Unit, Double value2, String value2Unit,
                                Double value3, String value3Unit, Double value4, String value4Unit) {
            this(name, value1, value1Unit, value2, value2Unit, value3, value3Unit);
            this.value4 = value4;
            this.value4Unit = value4Unit;
            this.valueCounter = 4;
        }

        public SimpleReportItem(String name, Double value1, String value1Unit, Double value2, String value2Unit,
                                Double value3, String value3Unit, Double value4, String value4Unit,
                                List<Order.OrderMealProperty> orderMealPropertyList, String action) {
            this(name, value1, value1Unit, value2, value2Unit, value3, value3Unit, value4, value4Unit);
            this.orderMealPropertyList = orderMealPropertyList;
            this.action = action;
        }

        public String getName() { return name; }

        public Double getValue1() { return value1; }

        public String getValue1Unit() { return value1Unit; }

        public Double getValue2() { return value2; }

        public String getValue2Unit() { return value2Unit; }

        public Double getValue3() { return value3; }

        public String getValue3Unit() { return value3Unit; }

        public Double getValue4() { return value4; }

        public String getValue4Unit() { return value4Unit; }

        public int getValueCounter() { return valueCounter; }

        public List<Order.OrderMealProperty> getOrderMealPropertyList() { return orderMealPropertyList; }

        public String getAction() { return action; }

        public List<OrderPaymentItem> getOrderPaymentItemList() { return orderPaymentItemList; }

        public List<OrderProductItem> getOrderProductItemList() { return orderProductItemList; }
    }

    /** A payment of an order in the payments report. */
    public static class OrderPaymentItem implements Serializable {
        public long id;
        public String orderType;
        public String paymentType;
        public Double paymentAmount;
        public double discountAmount;
        public String userName;
        public Date completed;

        public OrderPaymentItem(long id, String paymentType, Double paymentAmount, double discountAmount,
                                String userName, Date completed) {
            this.id = id;
            this.paymentType = paymentType;
            this.paymentAmount = paymentAmount;
            this.discountAmount = discountAmount;
            this.userName = userName;
            this.completed = completed;
        }

        public long getId() { return id; }

        public String getOrderType() { return orderType; }

        public String getPaymentType() { return paymentType; }

        public Double getPaymentAmount() { return paymentAmount; }

        public double getDiscountAmount() { return discountAmount; }

        public String getUserName() { return userName; }

        public Date getCompleted() { return completed; }
    }

    /** An order in the order details report, with its customer, user and times (as stored text). */
    public static class OrderDetailReportItem implements Serializable {
        public String orderId;
        public String orderType;
        public int orderState;
        public String paymentType;
        public double totalAmount;
        public String name;
        public String phone;
        public String email;
        public String userName;
        public int personCount;
        public String created;
        public String completed;
        public String deliveryTime;

        public OrderDetailReportItem() {
        }

        public String getOrderId() { return orderId; }

        public String getOrderType() { return orderType; }

        public int getOrderState() { return orderState; }

        public String getPaymentType() { return paymentType; }

        public double getTotalAmount() { return totalAmount; }

        public String getName() { return name; }

        public String getPhone() { return phone; }

        public String getEmail() { return email; }

        public String getUserName() { return userName; }

        public int getPersonCount() { return personCount; }

        public String getCreated() { return created; }

        public String getCompleted() { return completed; }

        public String getDeliveryTime() { return deliveryTime; }
    }

    /**
     * A product sold in the orders of a report: its id (orderNumber) and name, its unit and
     * discount price, the quantities sold, given free (ikram) and wasted (zayi), and the total.
     */
    public static class OrderProductItem implements Serializable {
        public String orderNumber;
        public String name;
        public double unitprice;
        public double discountprice;
        public double quantity;
        public double ikram;
        public double zayi;
        public double totalprice;

        public OrderProductItem() {
        }

        public String getOrderNumber() { return orderNumber; }

        public String getName() { return name; }

        public double getUnitprice() { return unitprice; }

        public double getDiscountprice() { return discountprice; }

        public double getQuantity() { return quantity; }

        public double getIkram() { return ikram; }

        public double getZayi() { return zayi; }

        public double getTotalprice() { return totalprice; }
    }
}
