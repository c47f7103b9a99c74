/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.fenmeria.orderSummaryObserver;

public interface SummaryObserver {
}
