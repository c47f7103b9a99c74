package com.fenmeria.activity.tableorders;

/**
 * Running count of the units marked for the partial payment of a table order: the + and -
 * buttons of TableOrdersPartialPaymentAdapter move it by one together with the item's paid
 * quantity.
 */
public class CalculatePaidModel {

    public static double PARTIAL_ORDER = 0.0D;
}
