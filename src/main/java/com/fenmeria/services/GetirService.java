package com.fenmeria.services;

import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelledReq;
import com.fenmeria.getir.order_states.GetirFootOrdersStatusReq;

import java.util.List;

/**
 * Getir orders: the stored copies, and the state changes sent to the platform. A state change runs
 * in the background and reports "OK " plus the method name, or "ERROR", to the Getir screens.
 */
public interface GetirService {

    int getNewGetirOrdersCount();

    List<GetirOrder> getOpenOrderList();

    List<GetirOrder> getCompletedOrderList();

    void insertOrUpdateOrder(GetirOrder getirOrder);

    void setOrderStatusVerified(GetirFootOrdersStatusReq req, String orderId);

    void setScheduledOrderStatusVerified(GetirFootOrdersStatusReq req, String orderId);

    void setOrderStatusPrepare(GetirFootOrdersStatusReq req, String orderId);

    void setOrderStatusHandovered(GetirFootOrdersStatusReq req, String orderId);

    void setOrderStatusDelivered(GetirFootOrdersStatusReq req, String orderId);

    void setOrderStatusCanceled(GetirFootOrdersCancelledReq req, String orderId);

    void getOrderCancelOptions(String path);
}
