/*
 * Empty interface with no methods, implemented by StateServiceImpl.
 */
package com.fenmeria.services;

public interface StateService {
}
