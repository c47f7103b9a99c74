package com.fenmeria.cashObserver;

/**
 * Registered by the quick order screen so that a product without options goes straight into its cart.
 */
public interface CashOrderProductNoPropObserver {
}
