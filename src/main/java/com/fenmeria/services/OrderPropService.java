/*
 * Contract for saving one OrderProp through its single insert method.
 */
package com.fenmeria.services;

import com.fenmeria.model.OrderProp;

public interface OrderPropService {
    void insert(OrderProp orderProp);
}
