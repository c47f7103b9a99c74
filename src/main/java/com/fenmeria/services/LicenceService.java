package com.fenmeria.services;

/**
 * Declares no methods: screens only obtain it from the component.
 */
public interface LicenceService {
}
