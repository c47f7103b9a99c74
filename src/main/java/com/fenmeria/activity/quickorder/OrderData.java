package com.fenmeria.activity.quickorder;

import com.fenmeria.model.Order;
import com.fenmeria.model.TableModel;

/**
 * What the order screens hand to their presenter when an order is placed or paid: the note,
 * the entered payment amounts (full and partial), discount and tax, and for a table order the
 * table and its current order. updatedOrderId is -1 when no saved order is being edited.
 */
public class OrderData {

	public int action;
	public String note;
	public double cashPaymentAmount;
	public double creditPaymentAmount;
	public double ticketPaymentAmount;
	public double remainingAmoount;
	public double cashPaymentAmountPartial;
	public double creditPaymentAmountPartial;
	public double ticketPaymentAmountPartial;
	public double remainingAmountPartial;
	public Order.Discount discount;
	public Order.Tax tax;
	public Order tableOrder;
	public TableModel table;
	public long updatedOrderId = -1L;

	public String getNote() {
		return note;
	}

	public double getCashPaymentAmount() {
		return cashPaymentAmount;
	}

	public double getCreditPaymentAmount() {
		return creditPaymentAmount;
	}

	public double getTicketPaymentAmount() {
		return ticketPaymentAmount;
	}

	public double getRemainingAmoount() {
		return remainingAmoount;
	}

	public double getCashPaymentAmountPartial() {
		return cashPaymentAmountPartial;
	}

	public double getCreditPaymentAmountPartial() {
		return creditPaymentAmountPartial;
	}

	public double getTicketPaymentAmountPartial() {
		return ticketPaymentAmountPartial;
	}

	public double getRemainingAmountPartial() {
		return remainingAmountPartial;
	}
}
