package com.fenmeria.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order's details put together for sharing (as text or HTML): the labels and values shown,
 * and the order's lines, options and history.
 */
public class ShareOrderDetailForm implements Serializable {

    public String type;
    public String title;
    public String tableName;
    public String orderuser;
    public String courier;
    public String created;
    public String orderState;
    public String address;
    public String note;
    public String discount;
    public String discountRef;
    public String subtotal;
    public String totalPrice;
    public String priceInfo;
    public List<Order.OrderItem> orderItemList;
    public List<Order.OrderItem.OrderItemOption> orderItemOptionList;
    public List<Order.OrderMeal> OrderMealList;
    public List<Order.OrderMealProperty> orderMealPropertyList;
    public List<Order.EditHistory> editHistories;

    public ShareOrderDetailForm() {
    }

    public void setType(String type) { this.type = type; }

    public void setTitle(String title) { this.title = title; }

    public void setTableName(String tableName) { this.tableName = tableName; }

    public void setOrderuser(String orderuser) { this.orderuser = orderuser; }

    public void setCourier(String courier) { this.courier = courier; }

    public void setCreated(String created) { this.created = created; }

    public void setOrderState(String orderState) { this.orderState = orderState; }

    public void setAddress(String address) { this.address = address; }

    public void setNote(String note) { this.note = note; }

    public void setDiscount(String discount) { this.discount = discount; }

    public void setDiscountRef(String discountRef) { this.discountRef = discountRef; }

    public void setSubtotal(String subtotal) { this.subtotal = subtotal; }

    public void setTotalPrice(String totalPrice) { this.totalPrice = totalPrice; }

    public void setPriceInfo(String priceInfo) { this.priceInfo = priceInfo; }
}
