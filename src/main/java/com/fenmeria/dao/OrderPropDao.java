/*
 * Contract for storing one OrderProp record.
 */
package com.fenmeria.dao;

import com.fenmeria.model.OrderProp;

public interface OrderPropDao {

	void insert(final OrderProp orderProp);

}
