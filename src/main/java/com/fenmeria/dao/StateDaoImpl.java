/*
 * StateDao implementation that holds only a logger and adds no operations.
 */
package com.fenmeria.dao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StateDaoImpl implements StateDao {
	
	public static final Logger log = LoggerFactory.getLogger(StateDaoImpl.class);

}
