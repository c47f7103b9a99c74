package com.fenmeria.services;

import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_PaymentType;
import com.fenmeria.yemeksepeti.models.YS_Restaurants;

import java.util.List;

/**
 * YemekSepeti orders: the stored copies by state, the account's restaurants and payment types,
 * and the fetch of new orders from the platform.
 */
public interface YemekSepetiService {

    int getNewYSOrdersCount();

    YS_Message getOrdersWithState(String state);

    void updateOrderState(YS_Message.Orders order);

    YS_PaymentType getPaymentMethod(String paymentMethodId);

    List<YS_Restaurants> getRestaurants();

    List<YS_Message.Orders> fetchNewOrders() throws Exception;
}
