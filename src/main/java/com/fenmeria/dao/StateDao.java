/*
 * Contract with no methods.
 */
package com.fenmeria.dao;

public interface StateDao {

}
