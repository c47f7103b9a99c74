package com.fenmeria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An order (ORDERS) with its items, payments, edit history, discount and tax. Quantities of items
 * and options are kept in thousandths (1.5 is 1500). The older order screens keep their items as
 * OrderMeal and OrderMealProperty lists.
 */
public class Order implements Serializable {

    public long id;
    public Date created;
    public Date completed;
    public Date deliveryTime;
    public String orderNote;
    public int orderType;
    public int orderState;
    public Discount discount;
    public Tax tax;
    public double totalAmount;
    public double profit;
    public long userHistoryId;
    public long tableHistoryId;
    public String localIPAddress;
    public int personCount;
    public Constants.Action action;
    public List<Payment> paymentList;
    public List<EditHistory> editHistoryList;
    public List<OrderItem> orderItemList;

    // Members of the older order screens.
    public int stateId;
    public String userNote;
    public long table_ID;
    public int person_count;
    public long userId;
    public User user;
    public String orderName;
    public String tableName;
    public String customerName;
    public List<OrderMeal> orderMealList;
    public List<OrderMealProperty> orderMealPropertyList;

    public Order() {
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public Date getCreated() { return created; }

    public Date getCompleted() { return completed; }

    public void setCompleted(Date completed) { this.completed = completed; }

    public Date getDeliveryTime() { return deliveryTime; }

    public String getOrderNote() { return orderNote; }

    public int getOrderType() { return orderType; }

    public int getOrderState() { return orderState; }

    public void setOrderState(int orderState) { this.orderState = orderState; }

    public Discount getDiscount() { return discount; }

    public void setDiscount(Discount discount) { this.discount = discount; }

    public Tax getTax() { return tax; }

    public void setTax(Tax tax) { this.tax = tax; }

    public double getTotalAmount() { return totalAmount; }

    public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount; }

    public double getProfit() { return profit; }

    public long getUserHistoryId() { return userHistoryId; }

    public long getTableHistoryId() { return tableHistoryId; }

    public String getLocalIPAddress() { return localIPAddress; }

    public int getPersonCount() { return personCount; }

    public Constants.Action getAction() { return action; }

    public void setAction(Constants.Action action) { this.action = action; }

    public List<Payment> getPaymentList() { return paymentList; }

    public void setPaymentList(List<Payment> paymentList) { this.paymentList = paymentList; }

    public List<EditHistory> getEditHistoryList() { return editHistoryList; }

    public void setEditHistoryList(List<EditHistory> editHistoryList) { this.editHistoryList = editHistoryList; }

    public List<OrderItem> getOrderItemList() { return orderItemList; }

    public void setOrderItemList(List<OrderItem> orderItemList) { this.orderItemList = orderItemList; }

    public int getStateId() { return stateId; }

    public String getUserNote() { return userNote; }

    public long getTable_ID() { return table_ID; }

    public long getUserId() { return userId; }

    public List<OrderMeal> getOrderMealList() { return orderMealList; }

    public void setOrderMealList(List<OrderMeal> orderMealList) { this.orderMealList = orderMealList; }

    public List<OrderMealProperty> getOrderMealPropertyList() { return orderMealPropertyList; }

    @Override
    public String toString() {
        return "Order{id=" + id + ", orderType=" + orderType + ", orderState=" + orderState
                + ", totalAmount=" + totalAmount + ", created=" + created + "}";
    }

    /** A payment of the order (ORDER_PAYMENT): type (Constants.PaymentTypeCode), amount, who took it. */
    public static class Payment implements Serializable {
        public long id;
        public long orderId;
        public int paymentTypeCode;
        public double amount;
        public String userName;

        /** For the cloud read (toObject), which fills the fields after. */
        public Payment() {
        }

        public Payment(long id, long orderId, int paymentTypeCode, double amount, String userName) {
            this.id = id;
            this.orderId = orderId;
            this.paymentTypeCode = paymentTypeCode;
            this.amount = amount;
            this.userName = userName;
        }

        /** A payment of an order not stored yet: its order id is given when the order is stored. */
        public Payment(long id, int paymentTypeCode, double amount) {
            this.id = id;
            this.paymentTypeCode = paymentTypeCode;
            this.amount = amount;
        }

        public long getId() { return id; }

        public long getOrderId() { return orderId; }

        public int getPaymentTypeCode() { return paymentTypeCode; }

        /** The name of this payment's type: the loaded payment type whose id is paymentTypeCode. */
        public String getPaymentType() {
            for (Payment_Type type : AppData.paymentTypeList) {
                if (type.id == paymentTypeCode) {
                    return type.name;
                }
            }
            return null;
        }

        public double getAmount() { return amount; }

        public String getUserName() { return userName; }
    }

    /** One entry of the order's history: who did what (Constants.OrderDetailCode) and when. */
    public static class EditHistory implements Serializable {
        public long id;
        public long orderId;
        public long userHistoryId;
        public int actionId;
        public int detailCode;
        public String detail;
        public Date completed;

        /** For the cloud read (toObject), which fills the fields after. */
        public EditHistory() {
        }

        public EditHistory(long orderId, long id, long userHistoryId, int actionId, int detailCode, Date completed) {
            this.id = id;
            this.userHistoryId = userHistoryId;
            this.actionId = actionId;
            this.detailCode = detailCode;
            this.completed = completed;
            this.orderId = orderId;
        }

        public long getId() { return id; }

        public long getOrderId() { return orderId; }

        public long getUserHistoryId() { return userHistoryId; }

        public int getActionId() { return actionId; }

        public int getDetailCode() { return detailCode; }

        public Date getCompleted() { return completed; }
    }

    /** A product line of the older order screens (ORDER_MEAL). */
    public class OrderMeal implements Serializable {
        public long orderMealId;
        public long orderId;
        public long orderSequenceId;
        public long mealId;
        public String mealName;
        public double price;
        public int quantity;
        public int insertedQuantity;
        public int readyqunatiity;
        public int paidQuantity;
        public int declinedQunatity;
        public int ikram;
        public int zayi;
        public int position;
        public int printable;
        public String kitchenName;
        public double profit;
        public Date completed;

        public OrderMeal(long orderMealId, long mealId, String mealName, double price, int quantity, Date completed) {
            this.orderMealId = orderMealId;
            this.orderId = Order.this.id;
            this.mealId = mealId;
            this.mealName = mealName;
            this.price = price;
            this.quantity = quantity;
            this.completed = completed;
        }

        public void setInsertedQuantity(int insertedQuantity) { this.insertedQuantity = insertedQuantity; }

        public void setPrintable(int printable) { this.printable = printable; }

        public void setKitchenName(String kitchenName) { this.kitchenName = kitchenName; }

        public void setProfit(double profit) { this.profit = profit; }

        public void setPosition(int position) { this.position = position; }
    }

    /** An option line of the older order screens (ORDER_MEAL_PROPERTY), tied to a product line by position. */
    public class OrderMealProperty implements Serializable {
        public long id;
        public long orderMealId;
        public long orderId;
        public long mealId;
        public String propName;
        public int propQuantity;
        public int priceable;
        public double propPrice;
        public int position;
        public int propType;

        public OrderMealProperty(long id, long orderMealId, long mealId, String propName, int propQuantity,
                                 int priceable, double propPrice, int position, int propType) {
            this.id = id;
            this.orderMealId = orderMealId;
            this.mealId = mealId;
            this.propName = propName;
            this.propQuantity = propQuantity;
            this.priceable = priceable;
            this.propPrice = propPrice;
            this.position = position;
            this.propType = propType;
        }

        public String getPropName() { return propName; }

        public int getPropQuantity() { return propQuantity; }

        public double getPropPrice() { return propPrice; }
    }

    /** The order's discount: amount, percentage and the reference it was given with. */
    public static class Discount implements Serializable {
        public double amount;
        public int percentage;
        public String reference;

        public double getAmount() { return amount; }

        public void setAmount(double amount) { this.amount = amount; }

        public int getPercentage() { return percentage; }

        public String getReference() { return reference; }
    }

    /** The order's sale tax: name, percentage and amount. */
    public static class Tax implements Serializable {
        public String taxName;
        public double percentage;
        public double amount;

        public String getTaxName() { return taxName; }

        public double getPercentage() { return percentage; }

        public double getAmount() { return amount; }

        public void setAmount(double amount) { this.amount = amount; }
    }

    /**
     * A line of the order (ORDER_ITEM): a product (type 1) or a menu (type 0), with its history
     * row, quantities in thousandths, profit, the chosen options and, for menus, the products.
     */
    public static class OrderItem implements Serializable {
        public long id;
        public long orderId;
        public long orderItemId;
        public long itemId;
        public long itemHistoryId;
        public Date completed;
        public int quantity;
        public int readyQuantity;
        public int paidQuantity;
        public int ikram;
        public int zayi;
        public double profit;
        public int position;
        public int printable;
        public String productOrigin;
        public int type;
        public ArrayList<OrderItemOption> orderItemOptionList = new ArrayList<>();
        public ArrayList<OrderItemProduct> orderItemProductList = new ArrayList<>();

        public OrderItem() {
        }

        public long getId() { return id; }

        public long getOrderId() { return orderId; }

        public long getItemId() { return itemId; }

        public long getItemHistoryId() { return itemHistoryId; }

        public Date getCompleted() { return completed; }

        public void setCompleted(Date completed) { this.completed = completed; }

        public int getQuantity() { return quantity; }

        public int getReadyQuantity() { return readyQuantity; }

        public void setReadyQuantity(int readyQuantity) { this.readyQuantity = readyQuantity; }

        public int getPaidQuantity() { return paidQuantity; }

        public int getIkram() { return ikram; }

        public void setIkram(int ikram) { this.ikram = ikram; }

        public int getZayi() { return zayi; }

        public void setZayi(int zayi) { this.zayi = zayi; }

        public double getProfit() { return profit; }

        public void setProfit(double profit) { this.profit = profit; }

        public int getPosition() { return position; }

        public int getPrintable() { return printable; }

        public void setPrintable(int printable) { this.printable = printable; }

        public String getProductOrigin() { return productOrigin; }

        public int getType() { return type; }

        public ArrayList<OrderItemOption> getOrderItemOptionList() { return orderItemOptionList; }

        public ArrayList<OrderItemProduct> getOrderItemProductList() { return orderItemProductList; }

        /** A menu line has products chosen for it. */
        public boolean hasSubMenu() {
            return orderItemProductList != null && !orderItemProductList.isEmpty();
        }

        /** An option chosen for a line (ORDER_ITEM_OPTION). */
        public static class OrderItemOption implements Serializable {
            public long id;
            public long orderItemId;
            public long orderId;
            public long propItemId;
            public String propItemName;
            public int position;
            public int priceable;
            public String propName;
            public double propPrice;
            public int propQuantity;
            public int propType;

            public long getId() { return id; }

            public long getOrderItemId() { return orderItemId; }

            public long getOrderId() { return orderId; }

            public long getPropItemId() { return propItemId; }

            public String getPropItemName() { return propItemName; }

            public int getPosition() { return position; }

            public int getPriceable() { return priceable; }

            public String getPropName() { return propName; }

            public double getPropPrice() { return propPrice; }

            public int getPropQuantity() { return propQuantity; }

            public int getPropType() { return propType; }
        }

        /** A product chosen for a menu line (ORDER_ITEM_PRODUCT), with its extra price. */
        public static class OrderItemProduct implements Serializable {
            public long id;
            public long orderItemId;
            public long orderId;
            public long propItemId;
            public String propItemName;
            public long mealId;
            public long mealHistoryId;
            public double extraPrice;
            public int propType;
            public int position;

            public long getId() { return id; }

            public long getOrderItemId() { return orderItemId; }

            public long getOrderId() { return orderId; }

            public long getPropItemId() { return propItemId; }

            public String getPropItemName() { return propItemName; }

            public long getMealId() { return mealId; }

            public long getMealHistoryId() { return mealHistoryId; }

            public double getExtraPrice() { return extraPrice; }

            public int getPropType() { return propType; }

            public int getPosition() { return position; }
        }

        public static class OrderItemOptionBuilder {
            private final OrderItemOption option = new OrderItemOption();

            public OrderItemOptionBuilder id(long id) { option.id = id; return this; }

            public OrderItemOptionBuilder orderItemId(long orderItemId) { option.orderItemId = orderItemId; return this; }

            public OrderItemOptionBuilder orderId(long orderId) { option.orderId = orderId; return this; }

            public OrderItemOptionBuilder propItemId(long propItemId) { option.propItemId = propItemId; return this; }

            public OrderItemOptionBuilder propItemName(String propItemName) { option.propItemName = propItemName; return this; }

            public OrderItemOptionBuilder position(int position) { option.position = position; return this; }

            public OrderItemOptionBuilder priceable(int priceable) { option.priceable = priceable; return this; }

            public OrderItemOptionBuilder propName(String propName) { option.propName = propName; return this; }

            public OrderItemOptionBuilder propPrice(double propPrice) { option.propPrice = propPrice; return this; }

            public OrderItemOptionBuilder propQuantity(int propQuantity) { option.propQuantity = propQuantity; return this; }

            public OrderItemOptionBuilder propType(int propType) { option.propType = propType; return this; }

            public OrderItemOption build() { return option; }
        }

        public static class OrderItemProductBuilder {
            private final OrderItemProduct product = new OrderItemProduct();

            public OrderItemProductBuilder id(long id) { product.id = id; return this; }

            public OrderItemProductBuilder orderItemId(long orderItemId) { product.orderItemId = orderItemId; return this; }

            public OrderItemProductBuilder orderId(long orderId) { product.orderId = orderId; return this; }

            public OrderItemProductBuilder propItemName(String propItemName) { product.propItemName = propItemName; return this; }

            public OrderItemProductBuilder propItemId(long propItemId) { product.propItemId = propItemId; return this; }

            public OrderItemProductBuilder mealId(long mealId) { product.mealId = mealId; return this; }

            public OrderItemProductBuilder extraPrice(double extraPrice) { product.extraPrice = extraPrice; return this; }

            public OrderItemProductBuilder propType(int propType) { product.propType = propType; return this; }

            public OrderItemProductBuilder position(int position) { product.position = position; return this; }

            public OrderItemProductBuilder mealHistoryId(long mealHistoryId) { product.mealHistoryId = mealHistoryId; return this; }

            public OrderItemProduct build() { return product; }
        }
    }

    public static class OrderItemBuilder {
        private final OrderItem item = new OrderItem();

        public OrderItemBuilder id(long id) { item.id = id; return this; }

        public OrderItemBuilder orderId(long orderId) { item.orderId = orderId; return this; }

        public OrderItemBuilder orderItemId(long orderItemId) { item.orderItemId = orderItemId; return this; }

        public OrderItemBuilder itemId(long itemId) { item.itemId = itemId; return this; }

        public OrderItemBuilder completed(Date completed) { item.completed = completed; return this; }

        public OrderItemBuilder quantity(int quantity) { item.quantity = quantity; return this; }

        public OrderItemBuilder readyQuantity(int readyQuantity) { item.readyQuantity = readyQuantity; return this; }

        public OrderItemBuilder paidQuantity(int paidQuantity) { item.paidQuantity = paidQuantity; return this; }

        public OrderItemBuilder ikram(int ikram) { item.ikram = ikram; return this; }

        public OrderItemBuilder zayi(int zayi) { item.zayi = zayi; return this; }

        public OrderItemBuilder profit(double profit) { item.profit = profit; return this; }

        public OrderItemBuilder position(int position) { item.position = position; return this; }

        public OrderItemBuilder printable(int printable) { item.printable = printable; return this; }

        public OrderItemBuilder productOrigin(String productOrigin) { item.productOrigin = productOrigin; return this; }

        public OrderItemBuilder type(int type) { item.type = type; return this; }

        public OrderItemBuilder itemHistoryId(long itemHistoryId) { item.itemHistoryId = itemHistoryId; return this; }

        public OrderItemBuilder orderItemOptionList(ArrayList<OrderItem.OrderItemOption> list) { item.orderItemOptionList = list; return this; }

        public OrderItemBuilder orderItemProductList(ArrayList<OrderItem.OrderItemProduct> list) { item.orderItemProductList = list; return this; }

        public OrderItem build() { return item; }
    }

    public static class PaymentBuilder {
        private long id;
        private long orderId;
        private int paymentTypeCode;
        private double amount;
        private String userName;

        public PaymentBuilder id(long id) { this.id = id; return this; }

        public PaymentBuilder orderId(long orderId) { this.orderId = orderId; return this; }

        public PaymentBuilder paymentTypeCode(int paymentTypeCode) { this.paymentTypeCode = paymentTypeCode; return this; }

        public PaymentBuilder amount(double amount) { this.amount = amount; return this; }

        public PaymentBuilder userName(String userName) { this.userName = userName; return this; }

        public Payment build() {
            return new Payment(id, orderId, paymentTypeCode, amount, userName);
        }
    }

    public static class EditHistoryBuilder {
        private long id;
        private long orderId;
        private long userHistoryId;
        private int detailCode;
        private int actionId;
        private Date completed;

        public EditHistoryBuilder id(long id) { this.id = id; return this; }

        public EditHistoryBuilder orderId(long orderId) { this.orderId = orderId; return this; }

        public EditHistoryBuilder userHistoryId(long userHistoryId) { this.userHistoryId = userHistoryId; return this; }

        public EditHistoryBuilder detailCode(int detailCode) { this.detailCode = detailCode; return this; }

        public EditHistoryBuilder actionId(int actionId) { this.actionId = actionId; return this; }

        public EditHistoryBuilder completed(Date completed) { this.completed = completed; return this; }

        public EditHistory build() {
            return new EditHistory(orderId, id, userHistoryId, actionId, detailCode, completed);
        }
    }

    public static class DiscountBuilder {
        private final Discount discount = new Discount();

        public DiscountBuilder amount(double amount) { discount.amount = amount; return this; }

        public DiscountBuilder percentage(int percentage) { discount.percentage = percentage; return this; }

        public DiscountBuilder reference(String reference) { discount.reference = reference; return this; }

        public Discount build() { return discount; }
    }

    public static class TaxBuilder {
        private final Tax tax = new Tax();

        public TaxBuilder taxName(String taxName) { tax.taxName = taxName; return this; }

        public TaxBuilder percentage(double percentage) { tax.percentage = percentage; return this; }

        public TaxBuilder amount(double amount) { tax.amount = amount; return this; }

        public Tax build() { return tax; }
    }
}
