package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest extends DataTestBase {

    @Test
    public void anOrderIsReadBackWithItemsAndPayments() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        OrderServiceImpl orders = component.getOrderService();
        ArrayList<Order.OrderItem.OrderItemOption> options = new ArrayList<>();
        options.add(new Order.OrderItem.OrderItemOptionBuilder().id(-1L).propName("Extra cheese").propPrice(5.0).propQuantity(1000).propType(1).build());
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        items.add(new Order.OrderItemBuilder().id(-1L).itemId(7L).quantity(2000).position(0).profit(12.5).itemHistoryId(3L)
                .orderItemOptionList(options).orderItemProductList(new ArrayList<>()).build());
        Date now = new Date(1_700_000_000_000L);
        Order order = new OrderBuilder().id(-1L).userHistoryId(1L).created(now).completed(now).orderNote("no onions")
                .orderState(Constants.OrderState.ORDER_RECIEVED.getCode()).orderType(Constants.OrderType.TABLE_ORDER.getCode())
                .totalAmount(85.0).personCount(2).orderItemList(items).paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build();

        long id = orders.insert(order, local);
        orders.addOrderPayment(Collections.singletonList(new Order.PaymentBuilder().id(-1L).orderId(id)
                .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).amount(85.0).userName("admin").build()), orders.getOrderPaymentList(id));

        Order read = orders.getOrder(id);
        assertEquals("no onions", read.getOrderNote());
        assertEquals(now, read.getCreated());
        assertEquals(1, read.getOrderItemList().size());
        assertEquals(2000, read.getOrderItemList().get(0).getQuantity());
        assertEquals("Extra cheese", read.getOrderItemList().get(0).getOrderItemOptionList().get(0).getPropName());
        assertEquals(85.0, read.getPaymentList().get(0).getAmount(), 0.001);
        assertEquals(1, orders.getActiveOrderCount());
        assertEquals(1, orders.getOrderList(Constants.OrderType.TABLE_ORDER.getCode()).size());

        orders.deleteOrder(id, local);
        assertNull(orders.getOrder(id));
    }

    @Test
    public void anOrderSavedAgainKeepsOneRowPerHistoryEntry() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        OrderServiceImpl orders = component.getOrderService();
        Date now = new Date(1_700_000_000_000L);
        ArrayList<Order.EditHistory> history = new ArrayList<>();
        history.add(new Order.EditHistoryBuilder().id(-1L).userHistoryId(1L).detailCode(Constants.OrderDetailCode.EDITED.getCode())
                .completed(now).actionId(Constants.Action.UPDATE.getCode()).build());
        Order order = new OrderBuilder().id(-1L).userHistoryId(1L).created(now).completed(now)
                .orderState(Constants.OrderState.ORDER_RECIEVED.getCode()).orderType(Constants.OrderType.TABLE_ORDER.getCode())
                .totalAmount(40.0).orderItemList(new ArrayList<>()).paymentList(new ArrayList<>()).editHistoryList(history).build();

        orders.insert(order, local);
        order.setTotalAmount(45.0);
        orders.update(order, local);
        orders.update(order, local);
        assertEquals(1, orders.getOrderEditHistoryList(order).size());
    }
}
