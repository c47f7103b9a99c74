package com.fenmeria.activity;

/**
 * Marker interface with no methods; implementing it adds no behaviour.
 */
public interface Observable {

}
