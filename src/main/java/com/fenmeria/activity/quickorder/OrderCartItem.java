package com.fenmeria.activity.quickorder;

/**
 * One line of the cart. Quantities are in units (the order item stores thousandths):
 * quantity is the whole line, mainquantity the part that is sold, and ikram (complimentary),
 * zayi (waste), paid and ready count parts of it. Prices are unit and line totals.
 */
public class OrderCartItem {

	public OrderProduct orderProduct;
	public OrderContentDetail orderContentDetail;
	public int position;
	public double quantity;
	public double mainquantity;
	public double paidquantity;
	public double readyquantity;
	public double ikramquantity;
	public double zayiquantity;
	public double totalPrice;
	public double totaldiscountPrice;
	public double unitPrice;
	public double unitdiscountPrice;
	public double unitoptionPrice;
	public String productNote;

	public OrderProduct getOrderProduct() {
		return orderProduct;
	}

	public OrderContentDetail getOrderContentDetail() {
		return orderContentDetail;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public double getQuantity() {
		return quantity;
	}

	public double getMainquantity() {
		return mainquantity;
	}

	public double getPaidquantity() {
		return paidquantity;
	}

	public void setPaidquantity(double paidquantity) {
		this.paidquantity = paidquantity;
	}

	public double getReadyquantity() {
		return readyquantity;
	}

	public double getIkramquantity() {
		return ikramquantity;
	}

	public double getZayiquantity() {
		return zayiquantity;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public double getTotaldiscountPrice() {
		return totaldiscountPrice;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public double getUnitdiscountPrice() {
		return unitdiscountPrice;
	}

	public double getUnitoptionPrice() {
		return unitoptionPrice;
	}

	public String getProductNote() {
		return productNote;
	}
}
