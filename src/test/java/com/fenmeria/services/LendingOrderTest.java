package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LendingOrderTest extends DataTestBase {

    @Test
    public void anOrderOnAccountIsListedForItsCustomerAndSettled() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        OrderServiceImpl orders = component.getOrderService();
        CustomerServiceImpl customers = component.getCustomerService();
        long customerId = customers.insertCustomer(new Customer("Ayse", "5550001122", null, null, "90", ""), local);
        long historyId = customers.getMaxCustomerHistroyId(customerId);
        Date now = new Date(1_700_000_000_000L);
        long orderId = orders.insert(new OrderBuilder().id(-1L).userHistoryId(1L).created(now).completed(now)
                .orderState(Constants.OrderState.ORDER_COMPLETED.getCode()).orderType(Constants.OrderType.TABLE_ORDER.getCode())
                .totalAmount(40.0).orderItemList(new ArrayList<>()).paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build(), local);
        int tick = 3;
        orders.addOrderPayment(Collections.singletonList(new Order.PaymentBuilder().id(-1L).orderId(orderId)
                .paymentTypeCode(tick).amount(40.0).userName("admin").build()), orders.getOrderPaymentList(orderId));
        orders.insertLendingOrder(new LendingOrder(-1L, historyId, orderId, Constants.LendingState.NEW.getCode(), 40.0), local);

        assertEquals(orderId, orders.getCustomerOrderList(1, historyId).get(0).getId());
        assertEquals(1, orders.getCustomerOrderList(Constants.OrderType.ALL.getCode(), historyId).size());

        orders.cleanLendingOrder((int) orderId, tick);
        assertEquals(Constants.LendingState.PAID.getCode(), orders.getLendingOrderWithOrder((int) orderId).getState());
        assertTrue(orders.getOrderPaymentList(orderId).isEmpty());
    }
}
