package com.fenmeria.activity.quickorder;

/**
 * A product in the cart: type 1 holds a Meal in object, type 0 a Menu.
 */
public class OrderProduct {

	public int type;
	public Object object;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
