/*
 * Implements OrderPropService by passing each insert straight to an OrderPropDao. The constructor
 * fetches that DAO from the application's Dagger component itself rather than waiting for
 * injection.
 */
package com.fenmeria.services;

import com.fenmeria.dao.OrderPropDao;
import com.fenmeria.model.AppData;
import com.fenmeria.model.OrderProp;

import javax.inject.Inject;

public class OrderPropServiceImpl implements OrderPropService{

    @Inject
    public OrderPropDao orderPropDao;

    public OrderPropServiceImpl() {
        orderPropDao = AppData.dagger2Application.getComponent().getOrderPropDao();
    }

    @Override
    public void insert(OrderProp orderProp) {
        orderPropDao.insert(orderProp);
    }
}
