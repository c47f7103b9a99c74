package com.fenmeria.activity.tableorders;

/**
 * Running total of the quantity marked as paid on the partial payment screen of a table order;
 * the add and remove buttons move it by one with the paid quantity of the row.
 */
public class CalculatePaidModel {

    public static double PARTIAL_ORDER = 0;
}
