package com.fenmeria.services;

import static org.junit.Assert.assertEquals;


import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.ReportItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest extends DataTestBase {

    private long paidOrder(Date created, double amount, int paymentCode) {
        OrderServiceImpl orders = component.getOrderService();
        Order order = new OrderBuilder().id(-1L).userHistoryId(1L).created(created).completed(created).totalAmount(amount)
                .orderState(Constants.OrderState.ORDER_COMPLETED.getCode()).orderItemList(new ArrayList<>()).build();
        long id = orders.insert(order, Constants.DataOperationAction.LOCALDB.getAction());
        orders.addOrderPayment(Collections.singletonList(new Order.PaymentBuilder().id(-1L).orderId(id).paymentTypeCode(paymentCode).amount(amount * 100)
                .userName("admin").build()), null);
        return id;
    }

    @Test
    public void aDaysTotalsBySalesPaymentTypeAndUser() {
        Date day = new Date(1_700_000_000_000L);
        paidOrder(day, 30.0, Constants.PaymentTypeCode.CASH.getCode());
        paidOrder(day, 70.0, Constants.PaymentTypeCode.CREDIT_CARD.getCode());
        paidOrder(new Date(day.getTime() + 3 * 86_400_000L), 500.0, Constants.PaymentTypeCode.CASH.getCode());
        Date begin = new Date(day.getTime() - 3_600_000L);
        Date end = new Date(day.getTime() + 3_600_000L);

        ReportItem.SimpleReportItem sales = ReportCloudTableDaoImpl.getSalesByDate(begin, end);
        assertEquals(100.0, sales.value1, 0.001);
        assertEquals(2.0, sales.value2, 0.001);

        ArrayList<ReportItem.SimpleReportItem> byType = ReportCloudTableDaoImpl.getPaymentReportByPaymentType(begin, end);
        assertEquals(Constants.PaymentType.CASH.getDescription(), byType.get(0).name);
        assertEquals(30.0, byType.get(0).value1, 0.001);
        assertEquals(100.0, byType.get(2).value2, 0.001);
        assertEquals(2 + 5, byType.size());

        ReportItem.SimpleReportItem byUser = ReportCloudTableDaoImpl.getPaymentReportByUsers(begin, end).get(0);
        assertEquals("admin", byUser.name);
        assertEquals(2.0, byUser.value1, 0.001);
    }
}
